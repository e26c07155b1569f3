package com.draritro.cnpmobile2.app.session;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync through DataSyncService as CnpMainActivity starts it, against the app-server stand-in (the wrong
 * password is LoginTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @After
    public void stopServers() {
        StubServer.stop();
    }

    @Test
    public void theMenuSyncBringsTheSeedIntoTheAppsTablesAndFinishes() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        assertTrue(app.screen().contains("Synchronize all finished!"));
        assertEquals(StubServer.appServer().records("DEMO", "tickets").size(), TicketHandler.getCount(app.activity));
        assertEquals(StubServer.appServer().records("DEMO", "places").size(), PlaceHandler.getCount(app.activity));
        assertEquals(StubServer.appServer().records("DEMO", "Furniture").size(), FurnitureHandler.getCount(app.activity));
    }

    @Test
    public void aTicketMadeOnTheDeviceGoesUpAndComesBackWithItsId() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.menu("menu_new");
        app.type("form_ticket_title", "Window is broken");
        app.back();
        assertTrue(local(app).changed);
        app.menu("menu_synchronize");
        assertTrue(app.settleUntil(() -> !local(app).changed));
        Map<String, Object> sent = null;
        for (Map<String, Object> r : StubServer.appServer().records("DEMO", "tickets")) {
            sent = "Window is broken".equals(r.get("title")) ? r : sent;
        }
        assertTrue(((Number) sent.get("tid")).intValue() > 0);
        assertEquals(((Number) sent.get("tid")).intValue(), local(app).tid);
        assertEquals(sent.get("uuid"), local(app).uuid.toString());
    }

    private static Ticket local(AppDriver app) {
        for (Ticket t : TicketHandler.getAll(app.activity)) {
            if (t.title.equals("Window is broken")) {
                return t;
            }
        }
        throw new AssertionError("no ticket made");
    }

    @Test
    public void anExpiredSessionMakesTheSyncReportAnInvalidSession() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        StubServer.appServer().expireSessions();
        app.menu("menu_synchronize");
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("Offline! Session invalid.")));
        assertTrue(app.screen().contains("form_login_submit"));
        assertFalse(app.screen().contains("main_button_tickets"));
    }
}
