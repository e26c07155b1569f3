package com.draritro.cnpmobile2.app.furniture;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.R;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The furniture list, the inventory check and the furniture form. */
@RunWith(RobolectricTestRunner.class)
public class FurnitureTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Swipes the list row of that name and presses its swipe button (0 = the rightmost; 72 dp each). */
    private static void swipeButton(AppDriver app, String name, int fromRight) throws Exception {
        RecyclerView list = app.view("list_furniture_recyclerview");
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.list_item_furniture_name);
            row = name.equals(t.getText().toString()) ? list.getChildAt(i) : null;
        }
        app.swipeLeft(row);
        float button = 72 * app.activity.getResources().getDisplayMetrics().density;
        app.tap(list, list.getWidth() - button * (fromRight + 0.5f), row.getTop() + row.getHeight() / 2f);
    }

    /** The counters count every piece in the place; search and the status filter narrow the list. */
    @Test
    public void listSearchCountersAndFilter() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_furnitures");
        assertEquals("3", text(app, "furniture_all_counter"));

        app.type("list_furniture_search", "chair");
        app.click("list_furniture_search_confirm");
        String screen = app.screen();
        assertTrue(screen, screen.contains("list_item_furniture_name: Office chair"));
        assertFalse(screen, screen.contains("list_item_furniture_name: Desk"));

        app.menu("menu_filter");
        app.click("furniture_status_planned_filter");
        app.back();
        assertTrue(app.screen(), app.view("list_furniture_empty").isShown());
        assertEquals("0", text(app, "furniture_all_counter"));
    }

    /** By swipe: "OK" confirms a piece (status 7, condition OK); "problem" / "Nicht gefunden" marks it lost. */
    @Test
    public void inventoryCheckBySwipeButtons() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_furnitures");
        swipeButton(app, "Desk", 1);
        app.click("OK");
        assertEquals("1", text(app, "furniture_status_confirmed_counter"));
        assertTrue(app.screen(), app.screen().contains("list_item_furniture_condition: OK"));

        swipeButton(app, "Desk", 2);
        app.click("Save");                                  // no problem chosen: nothing is saved
        assertEquals("1", text(app, "furniture_status_confirmed_counter"));
        assertEquals("0", text(app, "furniture_status_lost_counter"));

        swipeButton(app, "Desk", 2);
        app.click("Nicht gefunden");
        app.click("Save");
        assertEquals("0", text(app, "furniture_status_confirmed_counter"));
        assertEquals("1", text(app, "furniture_status_lost_counter"));
    }

    /**
     * By scanning, in the room a facility scan selected: a piece found elsewhere is moved here; a piece
     * found here is confirmed and the scanner opens again; an unknown code says so and scans again.
     */
    @Test
    public void inventoryCheckByScanning() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_facilities");
        app.menu("menu_barcode");
        app.answerScan("X-0001");
        app.back();
        app.back();
        app.click("main_button_furnitures");
        assertEquals("2", text(app, "furniture_all_counter"));

        app.menu("menu_barcode");
        app.answerScan("F-0003");
        assertTrue(app.screen(), app.screen().contains("Befindet sich an einem anderen Ort!"));
        app.click("OK");
        assertEquals("3", text(app, "furniture_all_counter"));
        assertEquals("1", text(app, "furniture_status_confirmed_counter"));

        app.menu("menu_barcode");
        app.answerScan("F-0001");
        app.click("OK");
        assertEquals("2", text(app, "furniture_status_confirmed_counter"));
        app.answerScan("NO-SUCH-CODE");
        assertEquals("Barcode unbekannt ", ShadowToast.getTextOfLatestToast());
        assertEquals("com.google.zxing.client.android.SCAN",
                shadowOf(app.activity).peekNextStartedActivityForResult().intent.getAction());
    }

    /**
     * A piece's new name and status from the form are saved and, marked changed, go up with
     * the next sync, as does a new piece made with the form.
     */
    @Test
    public void editedAndNewFurnitureAreSavedAndSynced() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_furnitures");
        swipeButton(app, "Desk", 0);
        app.type("form_furniture_title", "Standing desk");
        app.click("Status");
        app.click("Confirmed");
        app.back();
        assertEquals("1", text(app, "furniture_status_confirmed_counter"));

        app.menu("menu_new");
        app.type("form_furniture_title", "Lamp");
        app.back();
        app.menu("menu_synchronize");
        List<Map<String, Object>> up = StubServer.appServer().records("DEMO", "Furniture");
        String desk = null;
        boolean lamp = false;
        for (Map<String, Object> r : up) {
            desk = "00000030-0000-4000-8000-000000000001".equals(r.get("uuid")) ? r.get("name") + "/" + r.get("status") : desk;
            lamp |= "Lamp".equals(r.get("name"));
        }
        assertEquals("Standing desk/7", desk);
        assertTrue(up.toString(), lamp);
    }
}
