package com.draritro.cnpmobile2.app.labels;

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

/** A handover takes two names and a signature and moves the selected labels on. */
@RunWith(RobolectricTestRunner.class)
public class LabelHandoverTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void pickupHandoverMarksPackedLabelsFetched() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_label");
        app.menu("menu_barcode");
        app.answerScan("LBL-0001");
        handover(app, "Paul Packer", "Fred Fetcher");

        assertTrue(app.screen(), app.screen().contains("list_item_label_status: Fetched"));
        app.click("list_label_confirm");   // the names are offered again next time
        assertEquals("Paul Packer", app.<android.widget.EditText>view("dialog_textedit_input").getText().toString());
        app.click("Cancel");

        app.menu("menu_synchronize");
        Map<String, Object> label = label("LBL-0001");
        assertEquals(label.toString(), 13, ((Number) label.get("status")).intValue());
        assertEquals("Paul Packer", label.get("packedBy"));
        assertEquals("Fred Fetcher", label.get("fetchedBy"));
        assertFalse(label.toString(), label.get("fetchedSignature").toString().isEmpty());
    }

    @Test
    public void labelFromElsewhereIsMovedHereAndDelivered() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_label");
        app.menu("menu_filter");
        app.choose("filterModeSpinner", "Lieferung");
        app.back();
        app.menu("menu_barcode");
        app.answerScan("LBL-0003");   // fetched at the Depot, not under the selected Demo Campus
        assertTrue(app.screen(), app.screen().contains("Befindet sich an einem anderen Ort!"));
        app.click("OK");
        app.scrollTo("list_label_recyclerview", 2);
        assertTrue(app.screen(), app.screen().contains("list_item_label_status: Delivered"));
        handover(app, "Dora Driver", "Rita Receiver");

        app.menu("menu_synchronize");
        Map<String, Object> label = label("LBL-0003");
        assertEquals(label.toString(), 22, ((Number) label.get("status")).intValue());
        assertEquals("00000010-0000-4000-8000-000000000001", label.get("workplaceUuid"));
        assertEquals("Dora Driver", label.get("deliveredBy"));
        assertEquals("Rita Receiver", label.get("confirmedBy"));
        assertFalse(label.toString(), label.get("deliveredSignature").toString().isEmpty());
        // the packing and pickup records stay as they were
        assertEquals(9, ((Number) label.get("packed_UID")).intValue());
        assertEquals("Carl Courier", label.get("fetchedBy"));
        assertEquals(1700000200L, ((Number) label.get("fetched")).longValue());
    }

    private static void handover(AppDriver app, String first, String second) throws Exception {
        app.click("list_label_confirm");
        app.type("dialog_textedit_input", first);
        app.click("Save");
        app.type("dialog_textedit_input", second);
        app.click("Save");
        app.stroke("signature_view");
        app.click("Save");
    }

    private static Map<String, Object> label(String barcode) {
        for (Map<String, Object> label : StubServer.appServer().records("DEMO", "Label")) {
            if (barcode.equals(label.get("barcode"))) {
                return label;
            }
        }
        throw new AssertionError("no label " + barcode);
    }
}
