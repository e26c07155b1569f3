// Stand-in server (not part of the app): plain stand-ins for the maker's fixed hosts (device setup, QR token, token clean, support upload, crash reports).
package com.draritro.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Not a rebuild of the maker's services: the device setup answers the setup kept in
 * devicesetup.json ("setups" by serial, "*" for any other serial; "@APP_SERVER@" becomes the
 * local app server), a QR code listed under "codes" assigns its setup to the scanning serial,
 * code_clean drops that assignment, and the upload and crash-report paths keep what they get.
 */
public final class MakerHosts implements Http.Handler {

    /** One upload or crash report as it arrived. */
    public static final class Received {
        public final String host;
        public final String path;
        public final String query;
        public final String fileName;
        public final byte[] data;

        Received(String host, String path, String query, String fileName, byte[] data) {
            this.host = host;
            this.path = path;
            this.query = query;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private final Map<String, Object> setupFile;
    private final File receivedDir;
    private final Map<String, String> assigned = new HashMap<String, String>();
    private final List<Received> received = new ArrayList<Received>();
    private volatile String appServerUrl = "http://127.0.0.1:8080";

    MakerHosts(Map<String, Object> setupFile, File receivedDir) {
        this.setupFile = setupFile;
        this.receivedDir = receivedDir;
    }

    void setAppServerUrl(String url) {
        this.appServerUrl = url;
    }

    public synchronized List<Received> received() {
        return Collections.unmodifiableList(new ArrayList<Received>(received));
    }

    @Override
    public synchronized Http.Response handle(Http.Request req) throws IOException {
        String path = req.path;
        if (path.equals("/public/devices/") || path.equals("/public/devices")) {
            return setup(req);
        }
        if (path.equals("/public/code.php")) {
            String serial = req.param("serial");
            String setup = string(map(setupFile.get("codes")).get(req.param("code")));
            if (serial == null || setup == null) {
                return Http.Response.text(404, "unknown code");
            }
            assigned.put(serial, setup);
            return Http.Response.text(200, "OK");
        }
        if (path.equals("/public/code_clean.php")) {
            if (req.param("serial") == null) {
                return Http.Response.text(400, "serial missing");
            }
            assigned.remove(req.param("serial"));
            return Http.Response.text(200, "OK");
        }
        if (req.method.equals("POST") && (path.equals("/data/upload.php") || path.equals("/data/upload_img.php"))) {
            String[] name = {"upload.bin"};
            byte[] data = Http.firstPart(req, name);
            if (data == null) {
                return Http.Response.text(400, "multipart part missing");
            }
            keep(req, name[0], data);
            return Http.Response.text(200, "OK");
        }
        if (req.method.equals("POST") && path.equals("/acra/log.php")) {
            keep(req, "crash-report.json", req.body);
            return Http.Response.text(200, "OK");
        }
        return Http.Response.text(404, "unknown path");
    }

    private Http.Response setup(Http.Request req) {
        String serial = req.param("serial");
        if (serial == null || serial.isEmpty()) {
            return Http.Response.text(400, "serial missing");
        }
        Map<String, Object> setups = map(setupFile.get("setups"));
        String name = assigned.containsKey(serial) ? assigned.get(serial) : setups.containsKey(serial) ? serial : "*";
        Map<String, Object> setup = map(setups.get(name));
        if (setup.isEmpty()) {
            return Http.Response.text(404, "unknown device");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : setup.entrySet()) {
            Object v = e.getValue();
            answer.put(e.getKey(), v instanceof String ? ((String) v).replace("@APP_SERVER@", appServerUrl) : v);
        }
        return Http.Response.json(200, answer);
    }

    private void keep(Http.Request req, String fileName, byte[] data) throws IOException {
        received.add(new Received(req.header("Host"), req.path, req.query, fileName, data));
        if (receivedDir != null) {
            receivedDir.mkdirs();
            String safe = fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(receivedDir, received.size() + "-" + safe).toPath(), data);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    private static String string(Object v) {
        return v == null ? null : String.valueOf(v);
    }
}
