package com.draritro.cnpmobile2.app.labels;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Scanning labels in pickup mode marks them packed, and the scanner opens again for the next one. */
@RunWith(RobolectricTestRunner.class)
public class LabelScanTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void scannedLabelIsPackedAndScanningGoesOn() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_label");
        app.menu("menu_barcode");
        app.answerScan("LBL-0001");

        String list = app.screen();
        assertTrue(list, list.contains("list_item_label_status: Packed"));
        assertTrue(list, list.contains("list_label_counter: Ausgewählt: 1"));
        app.answerScan("LBL-0002");   // the scanner was opened again
        assertTrue(app.screen(), app.screen().contains("list_label_counter: Ausgewählt: 2"));

        app.menu("menu_synchronize");
        for (Map<String, Object> label : StubServer.appServer().records("DEMO", "Label").subList(0, 2)) {
            assertEquals(label.toString(), 12, ((Number) label.get("status")).intValue());
            assertTrue(label.toString(), ((Number) label.get("packed")).longValue() > 0);
        }
    }
}
