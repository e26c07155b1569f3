package com.draritro.cnpmobile2.app.b1300;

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

/** The B1300 contract tree of the selected building, a checkpoint's result and its fault tickets. */
@RunWith(RobolectricTestRunner.class)
public class B1300Test {

    private static final String CHECKPOINT = "00000051-0000-4000-8000-000000000003";

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Logged in; scanning the extinguisher in Room 101 selects its place (Building A), then home and B1300. */
    private static AppDriver openTree() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.selectPlaceOfFacility("X-0001");
        app.click("main_button_b1300");
        return app;
    }

    private static Map<String, Object> record(String path, String key, String value) {
        for (Map<String, Object> r : StubServer.appServer().records("DEMO", path)) {
            if (value.equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        throw new AssertionError("no " + path + " with " + key + "=" + value);
    }

    @Test
    public void browsingGoesDownTheTreeAndBackUpALevelAtATime() throws Exception {
        AppDriver app = openTree();
        assertTrue(app.screen(), app.screen().contains("list_item_b1300_header: C-2023-01 Building A"));
        app.click("C-2023-01 Building A");
        app.click("Extinguishers checked");
        assertTrue(app.screen(), app.screen().contains("list_item_b1300_header: Extinguisher pressure"));
        app.back();
        assertTrue(app.screen(), app.screen().contains("list_item_b1300_header: Extinguishers checked"));
        app.back();
        assertTrue(app.screen(), app.screen().contains("list_item_b1300_header: C-2023-01 Building A"));
        app.back();
        assertTrue(app.screen(), app.screen().contains("main_button_b1300"));
    }

    @Test
    public void aCheckpointsResultAndRemarksGoToTheServer() throws Exception {
        AppDriver app = openTree();
        app.click("C-2023-01 Building A");
        app.click("Extinguishers checked");
        app.click("Extinguisher pressure");
        app.click("form_b1300_checkpoint_button_tested");
        app.type("form_b1300_bemerkungen_edittext", "Gauge ok");
        app.back();
        assertTrue(app.screen(), app.screen().contains("list_item_b1300_header: Extinguisher pressure"));
        app.menu("menu_synchronize");
        Map<String, Object> node = record("B1300Tree", "uuid", CHECKPOINT);
        assertEquals("1", node.get("result"));
        assertEquals(4L, ((Number) node.get("not_applicable")).longValue());
        assertEquals("Gauge ok", node.get("test_remarks"));
    }

    @Test
    public void remarksOnANotRelevantCheckpointAreKeptAsItsAnnotations() throws Exception {
        AppDriver app = openTree();
        app.click("C-2023-01 Building A");
        app.click("Extinguishers checked");
        app.click("Extinguisher pressure");
        app.click("form_b1300_checkpoint_button_not_relevant");
        app.type("form_b1300_bemerkungen_edittext", "Removed from the room");
        app.back();
        app.menu("menu_synchronize");
        Map<String, Object> node = record("B1300Tree", "uuid", CHECKPOINT);
        assertEquals("0", node.get("result"));
        assertEquals(2L, ((Number) node.get("not_applicable")).longValue());
        assertEquals("Removed from the room", node.get("na_annotations"));
        assertEquals("", node.get("test_remarks"));
    }

    @Test
    public void aFaultTicketOfTheCheckpointGetsItsStatusFromTheFaultList() throws Exception {
        AppDriver app = openTree();
        app.click("C-2023-01 Building A");
        app.click("Extinguishers checked");
        app.click("Extinguisher pressure");
        app.click("form_b1300_checkpoint_button_tested");
        app.click("form_b1300_stoerungen_new");
        assertTrue(app.screen(), app.screen().contains(
                "form_ticket_subtitle_checkpoint: Fire protection / Extinguishers checked / Extinguisher pressure"));
        app.type("form_ticket_title", "Gauge glass cracked");
        app.back();
        assertTrue(app.screen(), app.screen().contains("list_item_ticket_status: New"));
        app.swipe("form_b1300_stoerungen_recyclerview", 0, 1, 72);
        app.click("dialog_changestatus_finished");
        assertFalse(app.screen(), app.screen().contains("list_item_ticket_status: New"));
        assertTrue(app.screen(), app.screen().contains("Gauge glass cracked"));
        app.menu("menu_synchronize");
        Map<String, Object> ticket = record("tickets", "b1300Uuid", CHECKPOINT);
        assertEquals(9L, ((Number) ticket.get("status")).longValue());
        assertEquals("Gauge glass cracked", ticket.get("title"));
    }
}
