package com.draritro.cnpmobile2.app.images;

import android.net.Uri;

import com.draritro.cnpmobile2.app.AppDriver;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    /** A photo taken for the open ticket is queued, and the next sync uploads it to the ticket. */
    @Test
    public void ticketPhotoIsQueuedAndUploadedOnSync() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.click("Light does not work");
        app.click("form_ticket_photo_new");
        app.answerCamera(file("camera bytes"));
        app.click("No");
        assertEquals(1, CnpImageHandler.getChangesCount(app.activity));

        app.menu("menu_synchronize");

        assertEquals(0, CnpImageHandler.getChangesCount(app.activity));
        String imgIds = String.valueOf(ticket("Light does not work").get("imgIds"));
        assertTrue(imgIds, imgIds.matches("\\d+"));
        assertEquals("camera bytes", new String(picture(app, imgIds), StandardCharsets.UTF_8));
        // the uploaded photo stays on the device under the server's id
        assertNotNull(CnpImageHandler.getByCnpId(app.activity, Integer.parseInt(imgIds)));
    }

    static Map<String, Object> ticket(String title) {
        for (Map<String, Object> t : StubServer.appServer().records("DEMO", "tickets")) {
            if (title.equals(t.get("title"))) {
                return t;
            }
        }
        throw new AssertionError("no ticket " + title);
    }

    /** The picture as the app server hands it out. */
    static byte[] picture(AppDriver app, String picId) throws Exception {
        URL url = new URL(StubServer.baseUrl() + "/webservice/cnpmobile2/img?picId=" + picId
                + "&sid=" + PreferencesStore.getSid(app.activity));
        try (InputStream in = url.openStream()) {
            return readAll(in);
        }
    }

    /** The photo is handed to the sketch app, and its result is what the ticket keeps. */
    @Test
    public void sketchedPhotoIsKept() throws Exception {
        AppDriver app = AppDriver.startLoggedIn();
        app.click("main_button_tickets");
        app.click("Light does not work");
        app.click("form_ticket_photo_new");
        app.answerCamera(file("camera bytes"));
        app.click("Yes");
        app.answerSketch(file("sketched bytes"));

        List<CnpImage> queued = CnpImageHandler.getChanged(app.activity);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0).cnpPath, queued.get(0).cnpPath.startsWith("Tickets|00000060-0000-4000-8000-000000000001|"));
        try (InputStream in = app.activity.getContentResolver().openInputStream(Uri.parse(queued.get(0).filePath))) {
            assertEquals("sketched bytes", new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static File file(String content) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
