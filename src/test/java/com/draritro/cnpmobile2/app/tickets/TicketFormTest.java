package com.draritro.cnpmobile2.app.tickets;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Creating and editing a ticket through its form. */
@RunWith(RobolectricTestRunner.class)
public class TicketFormTest {
    private static final String CAMPUS = "00000010-0000-4000-8000-000000000001";

    @After
    public void stop() {
        StubServer.stop();
    }

    /** The server's record of the ticket with that title, after a sync. */
    private static Map<String, Object> synced(AppDriver app, String title) throws Exception {
        app.menu("menu_synchronize");
        for (Map<String, Object> ticket : StubServer.appServer().records("DEMO", "tickets")) {
            if (title.equals(ticket.get("title"))) {
                return ticket;
            }
        }
        return null;
    }

    @Test
    public void aNewTicketIsSavedAtTheSelectedPlaceOnLeaving() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.menu("menu_new");
        app.type("form_ticket_title", "Window broken");
        app.type("form_ticket_description", "Pane cracked.");
        app.back();
        // the list below was made after the form saved
        assertTrue(app.screen(), app.screen().contains("Window broken"));
        Map<String, Object> ticket = synced(app, "Window broken");
        assertNotNull(ticket);
        assertEquals(CAMPUS, ticket.get("workplaceUuid"));
    }

    @Test
    public void aNewTicketWithoutAPlaceIsRefused() throws Exception {
        StubServer.startAll();
        AppDriver app = AppDriver.start();
        app.login("demo", "demo123");
        app.click("main_button_tickets");
        app.menu("menu_new");
        String screen = app.screen();
        assertTrue(screen, screen.contains("toast: Please select a place first!"));
        assertTrue(screen, screen.contains("list_ticket_empty"));
    }

    @Test
    public void editsThroughTheFormAndItsDialogsAreSavedOnLeaving() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.click("Light does not work");
        app.type("form_ticket_title", "Light still out");
        app.click("form_ticket_button_status");
        app.click("dialog_changestatus_accepted");
        app.click("form_ticket_button_priority");
        app.click("dialog_changepriority_low");
        app.click("form_ticket_button_type");
        app.click("Cleaning");
        app.click("OK");
        app.click("Floor");
        app.click("Save");
        app.click("form_ticket_button_messages");
        app.type("dialog_textedit_input", "Bulb ordered");
        app.click("Save");
        app.back();
        String list = app.screen();
        assertTrue(list, list.contains("Light still out") && list.contains("In process"));
        Map<String, Object> ticket = synced(app, "Light still out");
        assertNotNull(ticket);
        assertEquals(2, ((Number) ticket.get("status")).intValue());
        assertEquals(3, ((Number) ticket.get("prio")).intValue());
        assertEquals("Cleaning", ticket.get("type"));
        assertEquals("Floor", ticket.get("subtype"));
        assertTrue(String.valueOf(ticket.get("history")).contains("Bulb ordered"));
    }
}
