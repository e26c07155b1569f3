package com.draritro.cnpmobile2.app.session;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncService;
import com.draritro.stubserver.MakerHosts;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home buttons, cockpit, client switch, clear cache, support upload and the developer dump. */
@RunWith(RobolectricTestRunner.class)
public class CockpitTest {

    @After
    public void stopServers() {
        StubServer.stop();
    }

    private static AppDriver cockpit(AppDriver app) throws Exception {
        app.drawer(true);
        app.click("cockpit");
        return app;
    }

    @Test
    public void eachHomeButtonOpensItsModule() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        List<String> buttons = Arrays.asList("tickets:TicketListFragment", "furnitures:FurnitureListFragment",
                "facilities:FacilityListFragment", "b1300:B1300TreeExplorer", "contacts:ContactListFragment",
                "workplace_form:WorkplaceForm", "wpchecktree:WpCheckTreePointForm", "walkabout:WalkaboutTypeListFragment",
                "label:LabelListFragment", "time_recording:TimeRecordingListFragment");
        for (String button : buttons) {
            String[] b = button.split(":");
            app.click("main_button_" + b[0]);
            assertEquals(b[1], app.activity.getCnpFragmentManager().getActualFragment().getClass().getSimpleName());
            app.drawer(true);
            app.click("home");
        }
    }

    @Test
    public void theHomeButtonsFollowTheUsersModules() throws Exception {
        StubServer.startAll();
        AppDriver app = AppDriver.start();
        assertTrue(app.login("clerk", "clerk123"));
        String screen = app.screen();
        for (String shown : new String[] {"tickets", "workplace_form", "label"}) {
            assertTrue(shown, screen.contains("main_button_" + shown));
        }
        for (String hidden : new String[] {"furnitures", "facilities", "b1300", "documents", "contacts", "wpchecktree",
                "walkabout", "time_recording"}) {
            assertFalse(hidden, screen.contains("main_button_" + hidden));
        }
    }

    @Test
    public void theCockpitShowsTheSessionAndTheRecordCounts() throws Exception {
        String screen = cockpit(AppDriver.startLoggedIn()).screen();
        assertTrue(screen, screen.contains("cockpit_user_name: demo") && screen.contains("cockpit_client: DEMO"));
        assertTrue(screen, screen.contains("tickets_count: 3") && screen.contains("tickets_to_sync_count: 0"));
        assertTrue(screen, screen.contains("places_count: 10") && screen.contains("furniture_count: 3"));
        assertTrue(screen, screen.contains("image_queue_total_count: 5") && screen.contains("image_queue_count: 0"));
    }

    @Test
    public void theClientSwitchBringsTheOtherClientsRecords() throws Exception {
        AppDriver app = cockpit(AppDriver.startLoggedIn());
        app.choose("cockpit_client_switch", "SECOND");
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("cockpit_client: SECOND")));
        app.menu("menu_synchronize");
        assertTrue(app.settleUntil(() -> TicketHandler.getAll(app.activity).stream()
                .anyMatch((Ticket t) -> t.title.equals("Second client: door jams"))));
    }

    @Test
    public void aClientChangeFinishedAfterTheCockpitIsLeftKeepsTheApp() throws Exception {
        AppDriver app = cockpit(AppDriver.startLoggedIn());
        synchronized (StubServer.appServer()) {          // the app server answers once the cockpit is left
            app.chooseWithoutWaiting("cockpit_client_switch", "SECOND");
            app.homeWithoutWaiting();
        }
        assertTrue(app.settleUntil(() -> PreferencesStore.getSession(app.activity).client.equals("SECOND")));
        assertTrue(cockpit(app).screen().contains("cockpit_client: SECOND"));
    }

    @Test
    public void clearingTheCacheIsRefusedWhileDataIsUnsynced() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.menu("menu_new");
        app.type("form_ticket_title", "Window is broken");
        app.back();
        String screen = cockpit(app).screen();
        assertTrue(screen, screen.contains("tickets_to_sync_count: 1") && screen.contains("cockpit_clear_cache_locked"));
        assertFalse(screen, screen.contains("cockpit_clear_cache:"));
        app.menu("menu_synchronize");
        assertTrue(app.settleUntil(() -> DataSyncService.isInSync(app.activity)));
        cockpit(app).click("cockpit_clear_cache");
        screen = app.screen();
        assertTrue(screen, screen.contains("Clear Cache finished!") && screen.contains("tickets_count: 0"));
    }

    @Test
    public void theSupportDataGoesToTheUploadHost() throws Exception {
        StubServer.startAll();
        AppDriver app = AppDriver.start();
        assertTrue(app.login("demo", "demo123"));
        cockpit(app).click("cockpit_sendDB");
        assertTrue(app.settleUntil(() -> !StubServer.makerHosts().received().isEmpty()));
        MakerHosts.Received dump = StubServer.makerHosts().received().get(0);
        String serial = PreferencesStore.getSerial(app.activity);
        assertEquals("/data/upload.php", dump.path);
        assertEquals("serial=" + serial, dump.query);
        assertEquals("cnpMobile_" + serial + ".zip", dump.fileName);
        assertEquals("PK", new String(dump.data, 0, 2, "US-ASCII"));
    }

    @Test
    public void aSupportUploadFailingAfterTheCockpitIsLeftIsReported() throws Exception {
        AppDriver app = cockpit(AppDriver.startLoggedIn());
        StubServer.stop();
        try (ServerSocket uploadHost = new ServerSocket(80, 50, InetAddress.getLoopbackAddress())) {
            app.view("cockpit_sendDB").performClick();
            Socket upload = uploadHost.accept();
            app.homeWithoutWaiting();
            upload.close();                               // the host drops the upload unanswered
        }
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("toast: Error:Upload Failed")));
    }

    @Test
    public void theDeveloperDumpIsBehindTheDevMenu() throws Exception {
        AppDriver app = cockpit(AppDriver.startLoggedIn());
        assertFalse(app.screen().contains("cockpit_debug"));
        app.menu("menu_dev");
        assertTrue(app.screen().contains("Enabled developer options!"));
        cockpit(app).click("cockpit_debug");
        app.click("Tickets");
        long dumped = ShadowLog.getLogs().stream().filter(l -> l.tag.startsWith("CockpitFragment")
                && l.msg.startsWith("ticket: ")).count();
        assertEquals(3, dumped);
    }
}
