package com.draritro.cnpmobile2.app.session;

import android.widget.EditText;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start, device setup, QR registration, login, server change and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void stopServers() {
        StubServer.stop();
    }

    private static AppDriver started() throws Exception {
        StubServer.startAll();
        return AppDriver.start();
    }

    @Test
    public void withAValidSessionTheAppStartsOnTheHomeButtons() throws Exception {
        assertTrue(started().login("demo", "demo123"));
        AppDriver again = AppDriver.start();
        assertTrue(again.activity.findViewById(again.id("main_button_tickets")).isShown());
        assertTrue(again.activity.findViewById(again.id("form_login_submit")) == null);
    }

    @Test
    public void theDeviceSetupOpensThePasswordLogin() throws Exception {
        AppDriver app = started();
        app.click("form_get_setup");
        assertTrue(app.settleUntil(() -> !app.screen().contains("form_get_setup")));
        String screen = app.screen();
        assertTrue(screen, screen.contains("form_login_username") && screen.contains("form_login_submit")
                && screen.contains("form_login_server_button"));
        assertFalse(screen, screen.contains("form_login_token_submit"));
    }

    @Test
    public void aScannedQrCodeRegistersTheDeviceForTheTokenLogin() throws Exception {
        AppDriver app = started();
        // the first start offers only the setup and the scan
        assertFalse(app.screen(), app.screen().contains("form_login_username"));
        app.click("form_get_barcode");
        app.answerScan("https://mobile.scanapp.example/public/code.php?code=DEMO-CODE&serial=__SERIAL__");
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("form_login_token_submit")));
        assertFalse(app.screen().contains("form_login_username"));
        app.click("form_login_token_submit");
        // the token login opens the home buttons and synchronises
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("Synchronize all finished!")));
        assertTrue(app.screen().contains("main_button_tickets"));
        assertEquals(3, TicketHandler.getCount(app.activity));
    }

    @Test
    public void thePasswordLoginOpensTheHomeButtonsWithoutSync() throws Exception {
        AppDriver app = started();
        assertTrue(app.screen(), app.login("demo", "demo123"));
        assertEquals(0, TicketHandler.getCount(app.activity));
    }

    @Test
    public void aWrongPasswordIsRefusedOnThePasswordField() throws Exception {
        AppDriver app = started();
        assertFalse(app.login("demo", "wrong"));
        EditText password = app.view("form_login_password");
        assertEquals("Wrong email / password!", String.valueOf(password.getError()));
    }

    @Test
    public void theCockpitServerChangeEmptiesTheCacheAndLogsOut() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        String old = PreferencesStore.getServer(app.activity);
        String other = old.startsWith("Local") ? old.replace("Local", "Backup") : old.replace("Backup", "Local");
        app.drawer(true);
        app.click("cockpit");
        synchronized (StubServer.appServer()) {          // the logout ends after the cockpit is left
            app.chooseWithoutWaiting("cockpit_server_switch", other);
            app.homeWithoutWaiting();
        }
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("form_login_submit")));
        assertEquals(other, PreferencesStore.getServer(app.activity));
        assertEquals(0, TicketHandler.getCount(app.activity));
        // a fresh cache from the new server
        assertTrue(app.login("demo", "demo123"));
        app.menu("menu_synchronize");
        assertTrue(app.settleUntil(() -> TicketHandler.getCount(app.activity) == 3));
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginForm() throws Exception {
        AppDriver app = started();
        assertTrue(app.login("demo", "demo123"));
        String sid = PreferencesStore.getSid(app.activity);
        String secret = PreferencesStore.getSecret(app.activity);
        app.drawer(true);
        app.click("log_out");
        app.click("Log out");
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("form_login_submit")));
        assertEquals("", PreferencesStore.getSid(app.activity));
        HttpURLConnection check = (HttpURLConnection) new URL(StubServer.baseUrl() + "/webservice/cnpmobile2/auth").openConnection();
        check.setRequestProperty("cnpSID", sid);
        check.setRequestProperty("secret", secret);
        assertEquals(401, check.getResponseCode());
        // the login form's scan registers the device for the token login again
        app.click("form_get_barcode");
        app.answerScan("https://mobile.scanapp.example/public/code.php?code=DEMO-CODE&serial=__SERIAL__");
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("form_login_token_submit")));
        app.click("form_login_token_submit");
        assertTrue(app.screen(), app.settleUntil(() -> app.screen().contains("main_button_tickets")));
    }
}
