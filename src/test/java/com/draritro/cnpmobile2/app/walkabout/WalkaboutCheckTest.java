package com.draritro.cnpmobile2.app.walkabout;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The facility and place checks inside a walkabout, and a ticket raised from its place row. */
@RunWith(RobolectricTestRunner.class)
public class WalkaboutCheckTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    private static AppDriver startWalkabout() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_walkabout");
        app.click("list_item_walkabouttype_button");
        app.click("OK");
        return app;
    }

    private static String photoAnswerPaths(AppDriver app) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = app.activity.getContentResolver().query(CnpContentProvider.IMAGE_QUEUE_URI,
                new String[] {"cnpPath"}, null, null, null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void scannedFacilityAndPlaceRowAreCheckedInsideTheWalkabout() throws Exception {
        AppDriver app = startWalkabout();
        // a barcode question answered first: the next scan from the toolbar must reach the walkabout, not the question
        app.click("checktree_barcode_button");
        app.answerScan("TAG-17");
        app.menu("menu_barcode");
        app.answerScan("X-0001");
        assertTrue(app.screen(), app.screen().contains("Kontrolle: `Extinguisher check`"));

        app.click("Seal intact?");
        app.click("checktree_photo_button");
        File photo = File.createTempFile("seal", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.answerCamera(photo);
        app.click("No");
        String answerUuid = null;
        try (Cursor c = app.activity.getContentResolver().query(CnpContentProvider.WALKABOUT_CHECK_ANSWER_URI,
                new String[] {"uuid", "payload"}, "payload LIKE '%Photo of the seal%'", null, null)) {
            assertTrue(c.moveToFirst());
            answerUuid = c.getString(0);
        }
        assertTrue(photoAnswerPaths(app), photoAnswerPaths(app).contains("Audit|" + answerUuid + "|"));
        assertEquals(1, app.<RecyclerView>view("checktree_photo_images").getAdapter().getItemCount());
        app.click("walkabout_form_finished");
        app.click("OK");
        assertTrue(app.screen(), app.screen().contains("walkabout_facility_status_text: Audit done"));

        app.click("walkabout_place_line_text_check_button");
        app.click("Seal intact?");
        app.click("walkabout_form_finished");
        app.click("OK");
        assertTrue(app.screen(), app.screen().contains("walkabout_place_status_text: Audit done"));
        app.click("walkabout_place_block_filter_open");                  // "open only" hides the checked place
        assertFalse(app.screen(), app.screen().contains("walkabout_place_line"));
    }

    @Test
    public void aTicketRaisedFromAPlaceRowCarriesThePlaceAndTheWalkabout() throws Exception {
        AppDriver app = startWalkabout();
        app.click("walkabout_place_line_text_ticket_button");
        app.click("OK");
        app.type("form_ticket_title", "Cable across the floor");
        app.back();
        assertTrue(app.screen(), app.screen().contains("Cable across the floor"));

        app.menu("menu_synchronize");
        Map<String, Object> sent = null;
        for (Map<String, Object> t : StubServer.appServer().records("DEMO", "tickets")) {
            if ("Cable across the floor".equals(t.get("title"))) {
                sent = t;
            }
        }
        String walkabout;
        try (Cursor c = app.activity.getContentResolver().query(CnpContentProvider.WALKABOUT_URI,
                new String[] {"uuid"}, "status = 0", null, null)) {
            assertTrue(c.moveToFirst());
            walkabout = c.getString(0);
        }
        assertEquals(walkabout, sent.get("auditUuid"));
        assertEquals("00000010-0000-4000-8000-000000000007", sent.get("workplaceUuid"));
        assertEquals("Demo Campus#North Cluster#Building A#East Wing#Ground Floor#Zone 1#Room 101",
                sent.get("workplaceReadablePath"));
    }
}
