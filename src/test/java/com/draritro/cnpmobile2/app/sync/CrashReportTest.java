package com.draritro.cnpmobile2.app.sync;

import android.app.Activity;
import android.content.Intent;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.MakerHosts;
import com.draritro.stubserver.StubServer;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    /**
     * The cockpit's test crash is reported to the crash-report host once the user agrees in ACRA's dialog.
     * The host cannot let a crash end the test's process (ACRA's uncaught handler ends it with System.exit), so the
     * exception the click throws is handed to ACRA's reporter as its uncaught handler would, minus the process end.
     */
    @Test
    public void cockpitTestCrashReachesCrashHost() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.drawer(true);
        app.click("cockpit");
        try {
            app.click("cockpit_sendAcra");
            fail("the test crash did not happen");
        } catch (RuntimeException crash) {
            ACRA.getErrorReporter().handleException(crash);
        }
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> dialogClass = (Class<? extends Activity>) Class.forName(dialog.getComponent().getClassName());
        Robolectric.buildActivity(dialogClass, dialog).setup();
        app.settle();
        app.click("OK");

        MakerHosts.Received report = null;
        for (MakerHosts.Received r : StubServer.makerHosts().received()) {
            if (r.path.equals("/acra/log.php")) {
                report = r;
            }
        }
        assertTrue("no crash report arrived", report != null);
        assertEquals("mobile.service.example", report.host);
        assertTrue(new String(report.data, StandardCharsets.UTF_8).contains("Send Log Files Action ACRA"));
    }
}
