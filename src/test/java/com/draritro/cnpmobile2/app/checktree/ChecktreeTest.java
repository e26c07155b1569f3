package com.draritro.cnpmobile2.app.checktree;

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

/** The place check of Room 101, which the seed gives an open "Room check". */
@RunWith(RobolectricTestRunner.class)
public class ChecktreeTest {

    private static final String ROOM_101 = "00000010-0000-4000-8000-000000000007";
    private static final String ROOM_CHECK = "00000040-0000-4000-8000-000000000064";

    @After
    public void stop() {
        StubServer.stop();
    }

    /** Logged in; scanning the extinguisher in Room 101 selects that place, then home and the check. */
    private static AppDriver openCheck() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.selectPlaceOfFacility("X-0001");
        app.click("main_button_wpchecktree");
        return app;
    }

    /** The server's check point of Room 101 answering the setup module in the given check (null: any check). */
    private static Map<String, Object> point(String module, Object check) {
        for (Map<String, Object> p : StubServer.appServer().records("DEMO", "WpCheckTreePoint")) {
            if (ROOM_101.equals(p.get("workplaceUuid")) && module.equals(p.get("moduleUuid"))
                    && (check == null || check.equals(p.get("checkUuid")))) {
                return p;
            }
        }
        throw new AssertionError("no point of module " + module + " in check " + check);
    }

    @Test
    public void withNoTypeSetTheChosenTypesModulesAreAnswered() throws Exception {
        AppDriver app = openCheck();
        app.click("checktree_finished");
        app.click("OK");
        assertTrue(app.screen(), app.screen().contains("list_item_text_simple_text: Room check"));
        app.click("Room check");
        app.click("OK");
        app.click("Main");
        app.click("checktree_checkbox");
        app.type("checktree_text_input", "Window sticks");
        app.menu("menu_synchronize");
        Map<String, Object> remark = point("00000040-0000-4000-8000-000000000002", null);
        assertEquals("Window sticks", remark.get("value"));
        assertEquals(ROOM_CHECK, remark.get("typeUuid"));
        assertEquals("true", point("00000040-0000-4000-8000-000000000001", remark.get("checkUuid")).get("value"));
    }

    @Test
    public void anAddedBlockInstanceJoinsTheOpenCheck() throws Exception {
        AppDriver app = openCheck();
        app.click("fragment_checktree_add_block_button");
        app.click("OK");
        app.click("checktree_block_header_title");
        assertTrue(app.screen(), app.screen().contains("checktree_checkbox: Valve turns"));
        app.click("checktree_checkbox");
        app.menu("menu_synchronize");
        Map<String, Object> valve = point("00000040-0000-4000-8000-000000000003", null);
        assertEquals("true", valve.get("value"));
        assertEquals("00000000-0000-0000-0000-000000000000", valve.get("checkUuid"));
        assertEquals("00000040-0000-4000-8000-0000000000c9", valve.get("blockUuid"));
    }

    @Test
    public void aClosedCheckShowsAsLastCheck() throws Exception {
        AppDriver app = openCheck();
        assertTrue(app.screen(), app.screen().contains("checktree_last_check: ---"));
        app.click("checktree_finished");
        app.click("OK");
        assertTrue(app.screen(), app.screen().contains("checktree_last_check: "));
        assertFalse(app.screen(), app.screen().contains("checktree_last_check: ---"));
        app.menu("menu_synchronize");
        Object seedCheck = "00000000-0000-0000-0000-000000000000";
        assertEquals(9L, ((Number) point("00000040-0000-4000-8000-000000000001", seedCheck).get("status")).longValue());
    }
}
