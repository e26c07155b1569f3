package com.draritro.cnpmobile2.app.places;

import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The left drawer's place chooser. */
@RunWith(RobolectricTestRunner.class)
public class PlaceChooserTest {
    private static final String EAST_WING = "00000010-0000-4000-8000-000000000004";
    private static final String ROOM_101 = "00000010-0000-4000-8000-000000000007";
    private static final String ROOM_102 = "00000010-0000-4000-8000-000000000009";
    private static final String[] LEVELS = {"spinner_cluster_chooser", "spinner_house_chooser",
            "spinner_wing_chooser", "spinner_floor_chooser", "spinner_floor_zone_chooser", "spinner_room_chooser"};

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Picks the levels below the location in the open drawer, top down. */
    private static void choose(AppDriver app, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            app.pick(LEVELS[i], names[i]);
        }
    }

    @Test
    public void choosingARoomNarrowsTheTicketListAndTheMap() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.drawer(true);
        choose(app, "North Cluster", "Building A", "East Wing", "Ground Floor", "Zone 1", "Room 101");
        app.back();
        app.animate();
        app.click("main_button_tickets");
        String list = app.screen();
        assertTrue(list, list.contains("Light does not work") && list.contains("Extinguisher seal missing"));
        assertFalse(list, list.contains("Tap is dripping"));
        app.drawer(false);
        TextView map = (TextView) app.<Spinner>view("map_view_spinner_map").getSelectedView();
        assertEquals("Ground Floor", map.getText().toString());
    }

    @Test
    public void aNewWorkplaceUnderTheWingIsShownAndSynchronised() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.drawer(true);
        choose(app, "North Cluster", "Building A", "East Wing");
        app.click("location_select_attach_new_wp");
        app.pick("select_workplace_type", "floor");
        app.type("new_workplace_name", "First Floor");
        app.click("Save");
        app.pick("spinner_floor_chooser", "First Floor");
        try (Cursor c = app.activity.getContentResolver().query(CnpContentProvider.PLACE_URI,
                new String[]{"changed", "parentUuid"}, "name = ?", new String[]{"First Floor"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            assertEquals(EAST_WING, c.getString(1));
        }
        app.menu("menu_synchronize");
        boolean sent = false;
        for (Map<String, Object> place : StubServer.appServer().records("DEMO", "places")) {
            sent |= "First Floor".equals(place.get("name")) && EAST_WING.equals(place.get("parentUuid"));
        }
        assertTrue(sent);
    }

    @Test
    public void theOpenTicketMovesToTheChosenPlace() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.click("Tap is dripping");
        app.click("form_ticket_button_location");
        app.animate();
        choose(app, "North Cluster", "Building A", "East Wing", "Ground Floor", "Zone 1", "Room 101");
        app.click("location_select_set_to_wp");
        app.animate();
        app.back();
        assertTrue(app.screen(), app.screen().contains("Tap is dripping"));
        app.menu("menu_synchronize");
        String moved = null;
        for (Map<String, Object> ticket : StubServer.appServer().records("DEMO", "tickets")) {
            if ("Tap is dripping".equals(ticket.get("title"))) {
                moved = (String) ticket.get("workplaceUuid");
            }
        }
        assertEquals(ROOM_101, moved);
    }

    @Test
    public void theOpenLabelMovesToTheChosenPlaceKeepingItsOwner() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_label");
        View row = app.row("Etikett 1");
        View list = (View) row.getParent();
        app.swipe(row, 0.8f, 0.05f);
        // the edit button is the rightmost, 72 dp wide
        float dp = app.activity.getResources().getDisplayMetrics().density;
        app.tap(list, list.getWidth() - 36 * dp, row.getTop() + row.getHeight() / 2f);
        app.click("form_label_button_location");
        app.animate();
        choose(app, "North Cluster", "Building A", "East Wing", "Ground Floor", "Zone 1", "Room 102");
        app.click("location_select_set_to_wp");
        app.menu("menu_synchronize");
        Map<String, Object> label = null;
        for (Map<String, Object> record : StubServer.appServer().records("DEMO", "Label")) {
            label = "LBL-0001".equals(record.get("barcode")) ? record : label;
        }
        assertEquals(ROOM_102, label.get("workplaceUuid"));
        assertEquals(7, ((Number) label.get("UID")).intValue());
        assertEquals(11, ((Number) label.get("PID")).intValue());
    }
}
