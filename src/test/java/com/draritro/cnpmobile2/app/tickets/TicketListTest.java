package com.draritro.cnpmobile2.app.tickets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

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

/** The ticket list, its filter screen and its swipe buttons. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void theStatusFilterNarrowsTheList() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.menu("menu_filter");
        app.click("ticked_status_new_filter");
        app.back();
        String list = app.screen();
        assertTrue(list, list.contains("Tap is dripping"));
        assertFalse(list, list.contains("Light does not work"));
    }

    @Test
    public void theFilterKeepsTheChosenInstanceAndTypeApart() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.menu("menu_filter");
        app.choose("filterInstanceSpinner", "service");
        typeBox(app, "Repair").performClick();
        app.settle();
        assertTrue(typeBox(app, "Repair").isChecked());
        app.back();
        app.menu("menu_filter");
        assertEquals("service", app.<Spinner>view("filterInstanceSpinner").getSelectedItem());
        assertTrue(typeBox(app, "Repair").isChecked());

        typeBox(app, "Repair").performClick();                     // unchecked: no type filter is kept
        app.settle();
        app.back();
        app.menu("menu_filter");
        assertFalse(typeBox(app, "Repair").isChecked());
    }

    /** The check box of the filter's type line with that name. */
    private static CheckBox typeBox(AppDriver app, String type) {
        ViewGroup lines = app.view("filterTypesContainer");
        for (int i = 0; i < lines.getChildCount(); i++) {
            View line = lines.getChildAt(i);
            TextView title = line.findViewById(app.id("widget_checkbox_line_title"));
            if (type.contentEquals(title.getText())) {
                return line.findViewById(app.id("widget_checkbox_line_checkbox"));
            }
        }
        throw new IllegalStateException("no type line " + type);
    }

    @Test
    public void theSwipeStatusButtonChangesTheStatus() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        View row = app.row("Light does not work");
        View list = (View) row.getParent();
        app.swipe(row, 0.8f, 0.05f);
        // the status button is the second from the right, each 72 dp wide
        float dp = app.activity.getResources().getDisplayMetrics().density;
        app.tap(list, list.getWidth() - 108 * dp, row.getTop() + row.getHeight() / 2f);
        app.click("dialog_changestatus_finished");
        assertTrue(app.screen(), app.screen().contains("Solved"));
        app.menu("menu_synchronize");
        int status = -2;
        for (Map<String, Object> ticket : StubServer.appServer().records("DEMO", "tickets")) {
            if ("Light does not work".equals(ticket.get("title"))) {
                status = ((Number) ticket.get("status")).intValue();
            }
        }
        assertEquals(9, status);
    }
}
