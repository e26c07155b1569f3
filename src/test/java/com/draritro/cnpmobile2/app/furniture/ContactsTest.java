package com.draritro.cnpmobile2.app.furniture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The contacts list, which as the code has it lists the furniture's names. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    private static TextView label(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = label(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows name the furniture; a swipe slides in the Open and Ticket menu, whose items do nothing. */
    @Test
    public void listsFurnitureNamesWithASwipeMenu() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_contacts");
        String screen = app.screen();
        assertTrue(screen, screen.contains("list_item_furniture_name: Desk"));
        assertTrue(screen, screen.contains("list_item_furniture_name: Office chair"));

        ListView list = app.view("listview");
        View row = list.getChildAt(0);
        int[] at = new int[2];
        label(row, "Ticket").getLocationOnScreen(at);
        assertTrue("menu hidden before the swipe", at[0] >= list.getWidth());
        app.swipeLeft(row);
        label(row, "Open").getLocationOnScreen(at);
        assertTrue("Open slid in: " + at[0], at[0] >= 0 && at[0] < list.getWidth());

        app.click("Open");
        assertTrue(app.screen(), app.view("listview").isShown());
    }
}
