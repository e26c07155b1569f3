package com.draritro.cnpmobile2.app.facilities;

import android.widget.TextView;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The facility list, finding a facility by a scanned code, and the facility form. */
@RunWith(RobolectricTestRunner.class)
public class FacilitiesTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The search narrows the list; the filter screen's condition boxes narrow list and counters. */
    @Test
    public void listSearchCountersAndFilter() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_facilities");
        assertEquals("2", text(app, "facility_status_unusable_counter"));

        app.type("list_facility_search", "smoke");
        app.click("list_facility_search_confirm");
        String screen = app.screen();
        assertTrue(screen, screen.contains("list_item_facility_name: Smoke detector"));
        assertFalse(screen, screen.contains("Fire extinguisher"));

        app.menu("menu_filter");
        app.click("facility_condition_unusable_filter");
        app.back();
        assertTrue(app.screen(), app.view("list_facility_empty").isShown());
        assertEquals("0", text(app, "facility_status_unusable_counter"));

        app.drawer(true);
        app.click("home");
        app.click("main_button_furnitures");                       // the facility search is not the furniture one
        assertTrue(app.screen(), app.screen().contains("list_item_furniture_name: Desk"));
    }

    /** A scanned barcode opens its facility; an unknown code leaves the list with the app's message. */
    @Test
    public void scanOpensTheFacilityOrSaysNotFound() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_facilities");
        app.menu("menu_barcode");
        app.answerScan("X-0002");
        assertEquals("Smoke detector", text(app, "form_facilities_title"));

        app.back();
        app.menu("menu_barcode");
        app.answerScan("NO-SUCH-CODE");
        assertEquals("Barcode not found!", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen(), app.view("list_facility_recyclerview").isShown());
    }

    /**
     * A facility made with the form is in the list's query with its name, type, place and
     * condition, and counts under "OK".
     */
    @Test
    public void newFacilityIsListedWithItsTypeAndPlace() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_facilities");
        app.menu("menu_new");
        app.click("form_facilities_type");
        app.click("Safety");
        app.click("OK");
        app.click("Fire safety");
        app.click("Save");
        app.click("form_facilities_condition");
        app.click("OK");
        app.type("form_facilities_title", "Hydrant");
        app.back();

        String screen = app.screen();
        assertTrue(screen, screen.contains("list_item_facility_name: Hydrant"));
        assertTrue(screen, screen.contains("list_item_facility_type: Fire safety"));
        assertTrue(screen, screen.contains("list_item_facility_location: Demo Campus\n"));
        assertTrue(screen, screen.contains("list_item_facility_condition: OK"));
        assertEquals("1", text(app, "facility_status_ok_counter"));
        assertEquals("0", text(app, "facility_status_unknown_counter"));
    }
}
