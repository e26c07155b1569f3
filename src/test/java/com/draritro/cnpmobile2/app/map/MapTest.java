package com.draritro.cnpmobile2.app.map;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The floor map in the right drawer. The seed's map of level A-0 is a 64x48 picture at one metre a
 * pixel; the map opens centred on it (32/24 m) at one map pixel a screen pixel. Tickets 1-3 stand at 20/16 m,
 * facilities 1 and 2 at 30/16 and 30/22 m.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private static final UUID TICKET_1 = UUID.fromString("00000060-0000-4000-8000-000000000001");

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void floorMapOfTheSelectedPlaceShowsItsTicketsAndFacilities() throws Exception {
        AppDriver app = mapOfTheExtinguishersRoom();
        assertEquals("Ground Floor", ((Spinner) app.view("map_view_spinner_map")).getSelectedItem());

        drag(app, 12, 8);
        assertEquals("X: 20.0m Y: 16.0m", crosshair(app));
        String tickets = "00000060-0000-4000-8000-000000000001 00000060-0000-4000-8000-000000000002 "
                + "00000060-0000-4000-8000-000000000003";
        String facilities = "00000032-0000-4000-8000-000000000001 00000032-0000-4000-8000-000000000002";
        assertTrue(markerButtons(app).containsAll(uuids(tickets + " " + facilities)));

        app.click("fab_expand_menu_button");
        app.click("map_container_fab_layertoggleFA1");
        assertTrue(markerButtons(app).containsAll(uuids(tickets)));
        assertTrue(Collections.disjoint(markerButtons(app), uuids(facilities)));

        clickMarker(app, TICKET_1);
        assertEquals("Light does not work", text(app, "form_ticket_title"));
    }

    @Test
    public void pinchKeepsTheMapPointUnderTheFingersAndTheMapReturnsAtThatScale() throws Exception {
        AppDriver app = mapOfTheExtinguishersRoom();
        GLSurfaceView surface = app.view("surface_view");
        playGlThread(surface);

        // Two fingers around a focus 24/16 px up-left of the centre (map point 8/8 m) spread from 20 to 40 px:
        // at half a map pixel a screen pixel, 8/8 m stays under them when the centre is 20/16 m.
        float fx = surface.getWidth() / 2f - 24;
        float fy = surface.getHeight() / 2f - 16;
        app.gesture("surface_view", new float[]{fx - 10, fy, fx + 10, fy}, new float[]{fx - 20, fy, fx + 20, fy});
        assertEquals("X: 20.0m Y: 16.0m", crosshair(app));

        // The ticket's screen reloads the map with the centre and scale the renderer reported.
        clickMarker(app, TICKET_1);
        app.click("form_ticket_button_map");
        app.waitFor("surface_view");
        drag(app, 8, 4);
        assertEquals("X: 16.0m Y: 14.0m", crosshair(app));
    }

    @Test
    public void newTicketOrFacilityAtTheCrosshair() throws Exception {
        AppDriver app = atTheExtinguisher();
        app.back();
        app.drawer(false);
        app.waitFor("map_container_fab_new");
        drag(app, -7, 6);
        app.click("fab_expand_menu_button");
        app.click("map_container_fab_new");
        app.click("Ticket");
        assertEquals("A-0 39.0 18.0", text(app, "form_ticket_map_level") + " "
                + text(app, "form_ticket_map_coordinates_x") + " " + text(app, "form_ticket_map_coordinates_y"));
        app.type("form_ticket_title", "Cable loose");
        app.back();
        Ticket saved = null;
        for (Ticket t : TicketHandler.getAll(app.activity)) {
            saved = "Cable loose".equals(t.title) ? t : saved;
        }
        assertNotNull(saved);
        assertEquals("A-0 39.0 18.0", saved.mapLevel + " " + saved.mapX + " " + saved.mapY);

        app.drawer(false);
        app.waitFor("map_container_fab_new");
        app.click("map_container_fab_new");
        app.click("Facilities");
        assertEquals("A-0 39.0 18.0", text(app, "form_facilities_map_level") + " "
                + text(app, "form_facilities_map_coordinates_x") + " "
                + text(app, "form_facilities_map_coordinates_y"));
    }

    @Test
    public void ticketPositionSetOnTheMapIsSaved() throws Exception {
        AppDriver app = ticketOneOpenedOnItsMap();
        drag(app, -24, 0); // from the ticket's 20/16 m to 44/16 m
        app.click("fab_expand_menu_button");
        app.click("map_container_fab_position");

        assertEquals("44.0 16.0",
                text(app, "form_ticket_map_coordinates_x") + " " + text(app, "form_ticket_map_coordinates_y"));
        Ticket saved = TicketHandler.get(app.activity, TICKET_1);
        assertEquals("A-0 44.0 16.0", saved.mapLevel + " " + saved.mapX + " " + saved.mapY);
    }

    @Test
    public void mapScreenshotIsAttachedToTheTicket() throws Exception {
        AppDriver app = ticketOneOpenedOnItsMap();
        app.click("fab_expand_menu_button");
        app.click("map_container_fab_snapshot");
        // The system's screen-capture consent, given. The host has no screen to capture, so the file stays empty.
        app.answerLast(Activity.RESULT_OK, new Intent());
        app.click("No");

        List<CnpImage> images = CnpImageHandler.getForPath(app.activity, "Tickets|" + TICKET_1 + "|%");
        assertEquals(1, images.size());
        assertTrue(images.get(0).filePath, images.get(0).filePath.matches("file:///.*/cnpmobile_[^/]*\\.jpg"));
        assertEquals(1, images.get(0).changed);
    }

    /**
     * Logged in and synchronised, the user scans the extinguisher's code in the facility list: its room becomes the
     * selected place, and the extinguisher's form opens.
     */
    private static AppDriver atTheExtinguisher() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_facilities");
        app.menu("menu_barcode");
        app.answerScan("X-0001");
        return app;
    }

    private static AppDriver mapOfTheExtinguishersRoom() throws Exception {
        AppDriver app = atTheExtinguisher();
        app.drawer(false);
        app.waitFor("surface_view");
        return app;
    }

    /** Ticket 1 opened from its marker, then the map opened again from the ticket's map button. */
    private static AppDriver ticketOneOpenedOnItsMap() throws Exception {
        AppDriver app = mapOfTheExtinguishersRoom();
        drag(app, 12, 8);
        clickMarker(app, TICKET_1);
        app.click("form_ticket_button_map");
        app.waitFor("surface_view");
        return app;
    }

    /** One finger moved by (dx, dy) screen pixels over the map. */
    private static void drag(AppDriver app, float dx, float dy) throws Exception {
        app.gesture("surface_view", new float[]{100, 100}, new float[]{100 + dx, 100 + dy});
    }

    /** The records whose markers near the crosshair have a button (its tag is the record's uuid). */
    private static Set<Object> markerButtons(AppDriver app) {
        Set<Object> tags = new HashSet<>();
        ViewGroup bar = app.view("button_bar");
        for (int i = 0; i < bar.getChildCount(); i++) {
            tags.add(bar.getChildAt(i).getTag());
        }
        return tags;
    }

    private static Set<UUID> uuids(String list) {
        Set<UUID> result = new HashSet<>();
        for (String id : list.split(" ")) {
            result.add(UUID.fromString(id));
        }
        return result;
    }

    private static String crosshair(AppDriver app) {
        return text(app, "textXpos") + " " + text(app, "textYpos");
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The button the map shows for a marker near the crosshair (its tag is the record's uuid). */
    private static void clickMarker(AppDriver app, UUID record) throws Exception {
        View button = ((ViewGroup) app.view("button_bar")).findViewWithTag(record);
        assertNotNull("no marker button for " + record, button);
        button.performClick();
        app.settle();
    }

    /**
     * Does what the device's GL thread does once the surface exists, which the host never gives it: the
     * renderer's surface calls and a frame (their GLES20 calls do nothing here, the rest runs).
     */
    private static void playGlThread(GLSurfaceView surface) throws Exception {
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(surface);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        renderer.onDrawFrame(null);
    }
}
