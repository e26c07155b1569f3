package com.draritro.cnpmobile2.app.timerecording;

import android.widget.EditText;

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

/** A time record is added through the dialog chain, from the time list or a ticket, and edited while open. */
@RunWith(RobolectricTestRunner.class)
public class TimeRecordingTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void addedFromTheListThenEditedWhileOpen() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_time_recording");
        app.menu("menu_new");
        record(app, "30", "Room 101", "Filter changed");
        assertTrue(app.screen(), app.screen().contains("list_item_time_recording_minutes: 30 min (= 0.5 h)"));

        app.click("45 min (= 0.7 h)");   // the seed's record is closed (status 1): no edit
        assertFalse(app.screen(), app.screen().contains("Haupt-Kostenstelle"));
        app.click("30 min (= 0.5 h)");
        app.click("Ok");
        app.click("Ok");
        app.type("dialog_numedit_input", "50");
        app.click("Save");
        assertEquals("Room 101", app.<EditText>view("dialog_textedit_input").getText().toString());
        app.click("Save");
        app.click("Save");

        app.menu("menu_synchronize");
        Map<String, Object> tr = StubServer.appServer().records("DEMO", "TimeRecording").get(1);
        assertEquals(tr.toString(), 50, ((Number) tr.get("duration")).intValue());
        assertEquals(1, ((Number) tr.get("trbId1")).intValue());
        assertEquals(2, ((Number) tr.get("trbId2")).intValue());
        assertEquals("Room 101", tr.get("buildingText"));
        assertEquals("Filter changed", tr.get("description"));
    }

    @Test
    public void addedFromATicketRefersToIt() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.click("Light does not work");
        app.click("form_ticket_time_recording_new");
        record(app, "15", "Room 101", "Lamp checked");

        app.menu("menu_synchronize");
        Map<String, Object> tr = StubServer.appServer().records("DEMO", "TimeRecording").get(1);
        assertEquals(tr.toString(), "00000060-0000-4000-8000-000000000001", tr.get("refUuid"));
        assertEquals(15, ((Number) tr.get("duration")).intValue());
    }

    private static void record(AppDriver app, String minutes, String object, String description) throws Exception {
        app.click("Maintenance");
        app.click("Ok");
        app.click("Repair");
        app.click("Ok");
        app.type("dialog_numedit_input", minutes);
        app.click("Save");
        app.type("dialog_textedit_input", object);
        app.click("Save");
        app.type("dialog_textedit_input", description);
        app.click("Save");
    }
}
