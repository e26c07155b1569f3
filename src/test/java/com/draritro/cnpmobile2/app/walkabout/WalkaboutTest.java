package com.draritro.cnpmobile2.app.walkabout;

import android.database.Cursor;
import android.widget.EditText;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A walkabout started from its type list, continued, answered through each question module and finished. */
@RunWith(RobolectricTestRunner.class)
public class WalkaboutTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Values of the app's walkabouts (column: walkaboutTypeId, status) or answers (question, value) as "key=value". */
    private static Map<String, String> rows(AppDriver app, android.net.Uri uri, String key, String value) {
        Map<String, String> out = new HashMap<>();
        try (Cursor c = app.activity.getContentResolver().query(uri, new String[] {"payload"}, null, null, null)) {
            while (c.moveToNext()) {
                try {
                    org.json.JSONObject o = new org.json.JSONObject(c.getString(0));
                    out.put(o.getString("uuid"), o.optString(key) + "=" + o.optString(value));
                } catch (org.json.JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return out;
    }

    private static AppDriver startWalkabout() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_walkabout");
        app.click("list_item_walkabouttype_button");
        app.click("OK");
        return app;
    }

    @Test
    public void aWalkaboutStartedFromItsTypeIsContinuedFromTheList() throws Exception {
        AppDriver app = startWalkabout();
        assertTrue(app.screen(), app.screen().contains("walkabout_form_description: Walk through the floor"));
        app.type("checktree_text_input", "first half");
        app.back();
        assertTrue(app.screen(), app.screen().contains("list_item_walkabouttype_status: Audit started"));

        app.click("list_item_walkabouttype_button");
        assertEquals("first half", app.<EditText>view("checktree_text_input").getText().toString());
        assertEquals(1, java.util.Collections.frequency(
                rows(app, CnpContentProvider.WALKABOUT_URI, "auditTypeId", "status").values(), "1=0"));
    }

    @Test
    public void everyQuestionModuleAnswersAndTheWalkaboutFinishes() throws Exception {
        AppDriver app = startWalkabout();
        app.click("Escape routes free?");                         // checkbox
        app.click("Nothing selected");                            // single choice
        app.click("fair");
        app.click("Save");
        app.click("Nothing selected");                            // multiple choice
        app.click("cables");
        app.click("boxes");
        app.click("Save");
        app.type("checktree_numeric_input", "4");
        app.type("checktree_text_input", "all clear");
        app.click("Nothing selected");                            // yes/no
        app.click("Yes");
        app.click("Save");
        app.click("checktree_ok_comment_ok");                     // ok or comment
        app.click("checktree_signature_button");
        app.stroke("signature_view");
        app.click("Save");
        app.click("checktree_barcode_button");
        app.answerScan("TAG-17");
        assertFalse(app.screen(), app.screen().contains("walkabout_block_todo_titel"));      // nothing left to do

        app.click("walkabout_form_finished");
        app.click("OK");
        assertTrue(app.screen(), app.screen().contains("list_item_walkabouttype_status: Audit done"));
        app.menu("menu_synchronize");
        boolean closed = false;
        for (Map<String, Object> w : StubServer.appServer().records("DEMO", "walkabout")) {
            closed |= "1".equals(String.valueOf(w.get("auditTypeId"))) && "10".equals(String.valueOf(w.get("status")));
        }
        assertTrue(closed);
        Map<String, String> sent = new HashMap<>();
        for (Map<String, Object> a : StubServer.appServer().records("DEMO", "walkaboutAnswer")) {
            sent.put(String.valueOf(a.get("question")), String.valueOf(a.get("value")));
        }
        assertEquals("true", sent.get("Escape routes free?"));
        assertEquals("fair", sent.get("Floor condition"));
        assertEquals("cables|boxes", sent.get("Hazards seen"));
        assertEquals("4", sent.get("Extinguishers counted"));
        assertEquals("all clear", sent.get("Notes"));
        assertEquals("yes", sent.get("Lights working?"));
        assertEquals("OK", sent.get("Doors closed"));
        assertEquals("TAG-17", sent.get("Floor tag"));
        assertTrue(sent.get("Signed off by").length() > 100);
    }
}
