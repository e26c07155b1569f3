package com.draritro.cnpmobile2.app.sync;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    /** A changed ticket goes up on the menu's sync, and that second sync also ends with its finished report. */
    @Test
    public void menuSyncSendsLocalChangesAndFinishes() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        assertTrue(app.screen(), app.screen().contains("syncer_message: Synchronize all finished!"));

        app.click("main_button_tickets");
        app.click("Light does not work");
        app.click("form_ticket_button_status");
        app.click("dialog_changestatus_finished");
        app.back();
        app.menu("menu_synchronize");

        assertTrue(app.screen(), app.screen().contains("syncer_message: Synchronize all finished!"));
        assertEquals(Ticket.STATUS_SOLVED, ((Number) ticket("Light does not work").get("status")).intValue());
    }

    /** The cockpit's button downloads every picture not yet kept on the device, and that sync ends too. */
    @Test
    public void cockpitDownloadsAllImages() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        assertFalse(CnpImageHandler.getNotCached(app.activity).isEmpty());
        app.drawer(true);
        app.click("cockpit");
        app.click("cockpit_sync_all");

        assertTrue(app.screen(), app.screen().contains("syncer_message: Synchronize all finished!"));
        assertEquals(0, CnpImageHandler.getNotCached(app.activity).size());
        assertTrue(CnpImageHandler.getAll(app.activity).stream().allMatch(i -> new File(i.filePath).length() > 0));
    }

    /** A picture the server no longer hands out is passed over, so the sync still ends with its finished report. */
    @Test
    public void aMissingPictureDoesNotStallTheSync() throws Exception {
        AppDriver app = AppDriver.startLoggedIn(AppDriver.seedWith(
                "\"path\": \"Maps|1\", \"client\": \"DEMO\",", "\"path\": \"Maps|1\", \"client\": \"DEMO\", \"deleted\": true,"));
        assertTrue(app.screen(), app.screen().contains("syncer_message: Synchronize all finished!"));
    }

    private static Map<String, Object> ticket(String title) {
        for (Map<String, Object> t : StubServer.appServer().records("DEMO", "tickets")) {
            if (title.equals(t.get("title"))) {
                return t;
            }
        }
        throw new AssertionError("no ticket " + title);
    }
}
