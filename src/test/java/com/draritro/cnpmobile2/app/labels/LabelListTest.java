package com.draritro.cnpmobile2.app.labels;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The label list under the selected place, its status filter and the workflow mode. */
@RunWith(RobolectricTestRunner.class)
public class LabelListTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void statusFilterAndModeShapeTheList() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_label");
        String list = app.screen();
        assertTrue(list, list.contains("Etikett 1") && list.contains("Etikett 2") && !list.contains("Etikett 3"));
        assertTrue(list, list.contains("list_label_confirm: Abholung bestätigen"));

        app.menu("menu_filter");
        app.click("label_status_created_filter");
        app.choose("filterModeSpinner", "Lieferung");
        app.back();

        list = app.screen();
        assertTrue(list, list.contains("Etikett 1"));
        assertFalse(list, list.contains("Etikett 2"));
        assertTrue(list, list.contains("list_label_confirm: Lieferung bestätigen"));
    }
}
