package com.draritro.cnpmobile2.app.audit;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An audit performed on a facility from the facility list. */
@RunWith(RobolectricTestRunner.class)
public class AuditTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void anAuditChosenByTypeIsAnsweredAndFinishedValidForTheTypesInterval() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        Map<String, Object> audit = finishSmokeDetectorAudit(app);
        assertEquals("10", String.valueOf(audit.get("status")));
        // the type's interval "+a": valid for 365 days from the audit date
        assertEquals(365L * 24 * 60 * 60, ((Number) audit.get("auditValidUntilU")).longValue()
                - ((Number) audit.get("auditDateU")).longValue());
        Map<String, String> answers = new HashMap<>();
        for (Map<String, Object> a : StubServer.appServer().records("DEMO", "AuditAnswer")) {
            if (audit.get("uuid").equals(a.get("auditUuid"))) {
                answers.put(String.valueOf(a.get("question")), String.valueOf(a.get("value")));
            }
        }
        assertEquals("true", answers.get("Pressure ok?"));
        assertEquals("Gauge in the green", answers.get("Remarks"));
        assertEquals("FS-0002", answers.get("Label code"));
    }

    /** A quarterly audit ("a/4") stays valid until the first working days of the next quarter. */
    @Test
    public void aQuarterlyAuditIsValidUntilTheNextQuarter() throws Exception {
        AppDriver app = AppDriver.startLoggedIn(AppDriver.seedWith("\"testInterval\": \"+a\"", "\"testInterval\": \"a/4\""));
        Map<String, Object> audit = finishSmokeDetectorAudit(app);
        Calendar validUntil = Calendar.getInstance();
        validUntil.setTimeInMillis(((Number) audit.get("auditValidUntilU")).longValue() * 1000);
        assertEquals(validUntil.getTime().toString(), 0, validUntil.get(Calendar.MONTH) % 3);
        assertTrue(validUntil.getTime().toString(), validUntil.get(Calendar.DAY_OF_MONTH) <= 5);
    }

    /** The smoke detector's audit chosen from the facility list, answered, finished and synced; its record on the server. */
    private static Map<String, Object> finishSmokeDetectorAudit(AppDriver app) throws Exception {
        app.click("main_button_facilities");
        app.type("list_facility_search", "Smoke");
        app.click("list_facility_search_confirm");
        app.swipe("list_facility_recyclerview", 0, 1, 72);
        app.click("Fire safety audit\nGültig bis: ---");
        app.click("Ok");
        app.click("Pressure ok?");
        app.type("checktree_text_input", "Gauge in the green");
        app.click("checktree_barcode_button");
        app.answerScan("FS-0002");
        app.click("audit_form_finished");
        app.click("OK");
        app.menu("menu_synchronize");

        Map<String, Object> audit = null;
        for (Map<String, Object> a : StubServer.appServer().records("DEMO", "Audit")) {
            if ("00000032-0000-4000-8000-000000000002".equals(a.get("auditAssignUuid"))) {
                audit = a;
            }
        }
        return audit;
    }
}
