package com.draritro.cnpmobile2.app.images;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Answers given in a walkabout's questions by signature (J4) and by barcode scan (J5), as the server receives them. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void signatureIsStoredAsAnswer() throws Exception {
        AppDriver app = newWalkabout();
        app.click("checktree_signature_button");
        app.stroke("signature_view");
        app.click("Save");

        app.menu("menu_synchronize");
        assertFalse(answer("Signed by").isEmpty());
    }

    @Test
    public void scannedBarcodeIsStoredAsAnswer() throws Exception {
        AppDriver app = newWalkabout();
        app.click("checktree_barcode_button");
        app.answerScan("ASSET-0042");
        assertTrue(app.screen(), app.screen().contains("checktree_barcode_textview: ASSET-0042"));

        app.menu("menu_synchronize");
        assertEquals("ASSET-0042", answer("Asset code"));
    }

    private static AppDriver newWalkabout() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_walkabout");
        app.click("list_item_walkabouttype_button");
        app.click("OK");
        return app;
    }

    /** The value of the newest answer the server holds for that question. */
    private static String answer(String question) {
        String value = null;
        for (Map<String, Object> a : StubServer.appServer().records("DEMO", "walkaboutAnswer")) {
            if (question.equals(a.get("question"))) {
                value = String.valueOf(a.get("value"));
            }
        }
        assertTrue("no answer to " + question, value != null);
        return value;
    }
}
