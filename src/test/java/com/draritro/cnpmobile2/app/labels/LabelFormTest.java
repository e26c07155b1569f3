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

/** The swipe's edit button opens the label form; its status and place are changed there. */
@RunWith(RobolectricTestRunner.class)
public class LabelFormTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void statusAndPlaceAreEdited() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_label");
        app.swipe("list_label_recyclerview", 0, 0, 72);   // edit is the first button
        assertTrue(app.screen(), app.screen().contains("form_label_barcode_subtitle: LBL-0001"));

        app.click("form_label_status_subtitle");
        app.click("dialog_label_status_packing");
        assertTrue(app.screen(), app.screen().contains("form_label_status_subtitle: Packing"));
        app.click("form_label_button_location");   // the drawer slides open; its place is Demo Campus
        app.waitFor(1000);
        app.click("location_select_set_to_wp");

        app.menu("menu_synchronize");
        Map<String, Object> label = StubServer.appServer().records("DEMO", "Label").get(0);
        assertEquals("LBL-0001", label.get("barcode"));
        assertEquals(11, ((Number) label.get("status")).intValue());
        assertEquals("00000010-0000-4000-8000-000000000001", label.get("workplaceUuid"));
    }
}
