// Stand-in server (not part of the app): the app server (/webservice/cnpmobile2: auth, data sync, img) over an in-memory store.
package com.draritro.stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Store layout (seed.json): sessionTimeoutSeconds, users, tokens, clients (client -> entity path
 * -> records) and images. Sessions live in memory only. When a data file is given, the store is
 * written back to it after every change.
 */
public final class AppServer implements Http.Handler {

    static final String BASE = "/webservice/cnpmobile2/";

    /** One sync endpoint: its record id key, last-change key (null: always sent whole), type of "changed", upsert key. */
    private static final class Entity {
        final String path;
        final String idKey;
        final String lcKey;
        final boolean boolChanged;
        final String keyField;

        Entity(String path, String idKey, String lcKey, boolean boolChanged, String keyField) {
            this.path = path;
            this.idKey = idKey;
            this.lcKey = lcKey;
            this.boolChanged = boolChanged;
            this.keyField = keyField;
        }
    }

    private static final Map<String, Entity> ENTITIES = new LinkedHashMap<String, Entity>();

    private static void entity(String path, String idKey, String lcKey, boolean boolChanged, String keyField) {
        ENTITIES.put(path, new Entity(path, idKey, lcKey, boolChanged, keyField));
    }

    static {
        entity("Translation", "name", null, false, "name");
        entity("places", "WID", "timestampU", true, "uuid");
        entity("maps", "id", null, false, "id");
        entity("ticketTypes", "id", null, false, "id");
        entity("TicketPrototypes", "id", "lastChangeU", false, "uuid");
        entity("Sensors", "id", "lastValueTimeU", false, "id");
        entity("Label", "LBLID", "lastChanged", false, "uuid");
        entity("Furniture", "MOID", "lastChanged", false, "uuid");
        entity("FurnitureTypes", "MOTID", "lastChanged", false, "uuid");
        entity("Facility", "FAID", "lastChanged", false, "uuid");
        entity("FacilityTypes", "FATID", "lastChanged", false, "uuid");
        entity("WpCheckTreeSetup", "id", "lastChangeU", true, "uuid");
        entity("WpCheckTreePoint", "id", "lastChangeU", true, "uuid");
        entity("B1300Tree", "id", "lastChangedU", true, "uuid");
        entity("B1300Contract", "CTRID", "lastChangedU", false, "uuid");
        entity("TimeRecordingBilling", "id", null, false, "id");
        entity("TimeRecording", "TRID", "timestamp", false, "uuid");
        String[] lastChangedU = {"Audit", "AuditAnswer", "AuditType", "AuditTypeQuestion", "AuditRequest",
            "walkabout", "walkaboutAnswer", "walkaboutAssign", "walkaboutCheck", "walkaboutCheckAnswer",
            "walkaboutCheckType", "walkaboutCheckTypeQuestion", "walkaboutType", "walkaboutTypeAssign",
            "walkaboutTypeCheckAssign", "walkaboutTypeQuestion"};
        for (String path : lastChangedU) {
            entity(path, "id", "lastChangedU", false, "uuid");
        }
        entity("tickets", "tid", "lastChange", true, "uuid");
        entity("Options", "name", null, false, "name");
    }

    /** Image path prefix (the app's cnpPath) -> entities that may own the picture. */
    private static final Map<String, String[]> IMAGE_OWNERS = new HashMap<String, String[]>();

    static {
        IMAGE_OWNERS.put("Tickets", new String[] {"tickets"});
        IMAGE_OWNERS.put("Furnitures", new String[] {"Furniture"});
        IMAGE_OWNERS.put("Facility", new String[] {"Facility"});
        IMAGE_OWNERS.put("WpCheckTree", new String[] {"WpCheckTreePoint"});
        IMAGE_OWNERS.put("AuditAnswer", new String[] {"AuditAnswer", "walkaboutAnswer", "walkaboutCheckAnswer"});
        IMAGE_OWNERS.put("Audit", new String[] {"Audit", "walkabout", "walkaboutCheck"});
        IMAGE_OWNERS.put("FurnitureTypes", new String[] {"FurnitureTypes", "FacilityTypes"});
    }

    private static final class Session {
        final String sid;
        final String secret;
        final Map<String, Object> user;
        String client;
        long timeout;

        Session(String sid, String secret, Map<String, Object> user, String client, long timeout) {
            this.sid = sid;
            this.secret = secret;
            this.user = user;
            this.client = client;
            this.timeout = timeout;
        }
    }

    private final Map<String, Object> store;
    private final File dataFile;
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final SecureRandom random = new SecureRandom();

    AppServer(Map<String, Object> store, File dataFile) {
        this.store = store;
        this.dataFile = dataFile;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public synchronized Http.Response handle(Http.Request req) throws IOException {
        if (!req.path.startsWith(BASE)) {
            return Http.Response.text(404, "unknown path");
        }
        String name = req.path.substring(BASE.length());
        if (name.equals("auth")) {
            return auth(req);
        }
        if (name.equals("img")) {
            return image(req);
        }
        Entity e = ENTITIES.get(name);
        if (e == null) {
            return Http.Response.text(404, "unknown path");
        }
        Session s = session(req, false);
        if (s == null) {
            return Http.Response.json(401, error("no valid session"));
        }
        if (req.method.equals("POST")) {
            try {
                upsert(s, e, Json.parseObject(req.bodyText()));
            } catch (IllegalArgumentException ex) {
                return Http.Response.json(400, error("bad body: " + ex.getMessage()));
            }
            save();
        } else if (!req.method.equals("GET")) {
            return Http.Response.text(405, "GET or POST");
        }
        return changes(s, e, req);
    }

    /** Moves the timeout of every open session into the past, as if they had run out. */
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) {
            s.timeout = now() - 1;
        }
    }

    /** A copy of the records of one entity path (e.g. "tickets") of a client. */
    public synchronized List<Map<String, Object>> records(String client, String path) {
        List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : list(client, path)) {
            copy.add(new LinkedHashMap<String, Object>(r));
        }
        return copy;
    }

    // ---------------------------------------------------------------- auth

    private Http.Response auth(Http.Request req) throws IOException {
        if (req.method.equals("POST")) {
            return login(req);
        }
        Session s = session(req, true);
        if (s == null) {
            return Http.Response.json(401, error("no valid session"));
        }
        if (req.method.equals("DELETE")) {
            sessions.remove(s.sid);
            return Http.Response.json(200, error("logged out"));
        }
        if (!req.method.equals("GET")) {
            return Http.Response.text(405, "GET, POST or DELETE");
        }
        String client = req.param("client");
        if (client != null) {
            if (!strings(s.user.get("clients")).contains(client)) {
                return Http.Response.json(403, error("client not allowed"));
            }
            s.client = client;
        }
        return Http.Response.json(200, sessionJson(s));
    }

    private Http.Response login(Http.Request req) {
        Map<String, Object> body;
        try {
            body = Json.parseObject(req.bodyText());
        } catch (IllegalArgumentException ex) {
            return Http.Response.json(400, error("bad body"));
        }
        Map<String, Object> user = null;
        String client = null;
        if (body.get("token") != null) {
            for (Map<String, Object> t : maps(store.get("tokens"))) {
                if (body.get("token").equals(t.get("token")) && String.valueOf(body.get("client")).equals(t.get("client"))) {
                    user = user(String.valueOf(t.get("username")));
                    client = String.valueOf(t.get("client"));
                }
            }
        } else {
            Map<String, Object> u = user(String.valueOf(body.get("username")));
            if (u != null && u.get("password") != null && u.get("password").equals(body.get("password"))) {
                user = u;
            }
        }
        if (user == null) {
            return Http.Response.json(401, error("wrong credentials"));
        }
        List<String> clients = strings(user.get("clients"));
        String required = req.header("requireClient");
        if (required != null && clients.contains(required)) {
            client = required;
        } else if (client == null || !clients.contains(client)) {
            client = clients.isEmpty() ? "" : clients.get(0);
        }
        Session s = new Session(hex(), hex(), user, client, now() + num(store.get("sessionTimeoutSeconds"), 28800));
        sessions.put(s.sid, s);
        return Http.Response.json(200, sessionJson(s));
    }

    /** The valid session named by the cnpSID/secret headers (or, for pictures, the sid parameter). */
    private Session session(Http.Request req, boolean headersOnly) {
        String sid = req.header("cnpSID");
        if ((sid == null || sid.isEmpty()) && !headersOnly) {
            sid = req.param("sid");
        }
        Session s = sid == null ? null : sessions.get(sid);
        String secret = req.header("secret");
        if (s == null || (secret != null && !secret.isEmpty() && !secret.equals(s.secret))
                || (headersOnly && !s.secret.equals(secret))) {
            return null;
        }
        return s.timeout > now() ? s : null;
    }

    private Map<String, Object> sessionJson(Session s) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("sid", s.sid);
        m.put("secret", s.secret);
        m.put("PID", s.user.get("PID"));
        m.put("UID", s.user.get("UID"));
        m.put("timeout", s.timeout);
        m.put("client", s.client);
        m.put("clients", s.user.get("clients"));
        m.put("username", s.user.get("username"));
        m.put("modules", s.user.get("modules"));
        m.put("minBuildNumber", num(s.user.get("minBuildNumber"), 0));
        m.put("setupJson", s.user.get("setupJson") == null ? "" : s.user.get("setupJson"));
        return m;
    }

    private Map<String, Object> user(String username) {
        for (Map<String, Object> u : maps(store.get("users"))) {
            if (username.equals(u.get("username"))) {
                return u;
            }
        }
        return null;
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- data sync

    /** Every record changed at or after Partial-Last-Change (all of them for entities without a change key). */
    private Http.Response changes(Session s, Entity e, Http.Request req) {
        long since = num(req.header("Partial-Last-Change"), 0);
        String lang = req.header("requestLang");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map<String, Object> r : list(s.client, e.path)) {
            if (e.lcKey == null || num(r.get(e.lcKey), 0) >= since) {
                out.put(String.valueOf(r.get(e.keyField)), e.path.equals("Translation") ? translated(r, lang) : r);
            }
        }
        return Http.Response.json(200, out).header("Row-Count", String.valueOf(out.size()));
    }

    /** A translation record with "lang" filled from its "texts" for the requested language ("" lets the app use the fallback). */
    private static Map<String, Object> translated(Map<String, Object> r, String lang) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(r);
        Object texts = copy.remove("texts");
        Object text = texts instanceof Map ? ((Map<?, ?>) texts).get(lang) : null;
        copy.put("lang", text == null ? "" : text);
        return copy;
    }

    /** Stores what the app sent: a positive id for new records, last change now, "changed" cleared in the entity's own type. */
    @SuppressWarnings("unchecked")
    private void upsert(Session s, Entity e, Map<String, Object> body) {
        List<Map<String, Object>> list = list(s.client, e.path);
        long now = now();
        for (Map.Entry<String, Object> member : body.entrySet()) {
            Object v = member.getValue();
            if (v instanceof String) {
                v = Json.parse((String) v);
            }
            if (!(v instanceof Map)) {
                continue;
            }
            Map<String, Object> rec = new LinkedHashMap<String, Object>((Map<String, Object>) v);
            String key = rec.get(e.keyField) == null ? member.getKey() : String.valueOf(rec.get(e.keyField));
            int at = indexOf(list, e.keyField, key);
            long id = num(rec.get(e.idKey), 0);
            if (id <= 0) {
                long oldId = at < 0 ? 0 : num(list.get(at).get(e.idKey), 0);
                id = oldId > 0 ? oldId : nextId(list, e.idKey);
            }
            rec.put(e.idKey, id);
            if (e.lcKey != null) {
                rec.put(e.lcKey, now);
            }
            rec.put("changed", e.boolChanged ? (Object) Boolean.FALSE : (Object) 0);
            if (at < 0) {
                list.add(rec);
            } else {
                list.set(at, rec);
            }
        }
    }

    // ---------------------------------------------------------------- pictures

    private Http.Response image(Http.Request req) throws IOException {
        Session s = session(req, false);
        if (s == null) {
            return Http.Response.json(401, error("no valid session"));
        }
        if (req.method.equals("GET")) {
            Map<String, Object> img = findImage(num(req.param("picId"), -1));
            if (img == null || Boolean.TRUE.equals(img.get("deleted"))) {
                return Http.Response.text(404, "no such picture");
            }
            return new Http.Response(200, String.valueOf(img.get("type")),
                    Base64.getDecoder().decode(String.valueOf(img.get("data"))));
        }
        if (!req.method.equals("POST")) {
            return Http.Response.text(405, "GET or POST");
        }
        String path = req.param("path");
        if (path == null || path.isEmpty()) {
            return Http.Response.json(400, error("path missing"));
        }
        String[] seg = path.startsWith("/") ? path.substring(1).split("/") : path.split("\\|");
        long picId;
        if ("DELETE".equals(req.header("Set-Deleted"))) {
            picId = num(seg[seg.length - 1], 0);
            Map<String, Object> img = findImage(picId);
            if (img != null) {
                img.put("deleted", Boolean.TRUE);
            }
            link(s, seg, String.valueOf(picId), -1);
        } else {
            String[] fileName = {"upload"};
            byte[] data = Http.firstPart(req, fileName);
            if (data == null) {
                return Http.Response.json(400, error("multipart part missing"));
            }
            picId = 1;
            for (Map<String, Object> img : maps(store.get("images"))) {
                picId = Math.max(picId, num(img.get("picId"), 0) + 1);
            }
            String type = URLConnection.guessContentTypeFromName(fileName[0]);
            Map<String, Object> img = new LinkedHashMap<String, Object>();
            img.put("picId", picId);
            img.put("path", path);
            img.put("client", s.client);
            img.put("type", type == null ? "application/octet-stream" : type);
            img.put("data", Base64.getEncoder().encodeToString(data));
            images().add(img);
            link(s, seg, seg.length > 2 ? seg[seg.length - 1] : "", picId);
        }
        save();
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", "success");
        answer.put("cnpId", picId);
        return Http.Response.json(200, answer);
    }

    /**
     * Records picture picId on the record the path names (segment 2 or 3 holds its uuid; for
     * Maps segment 2 is the map id): localRef in imgIds is replaced by picId, else picId is
     * appended; picId -1 removes localRef instead. The owner's last change becomes now.
     */
    private void link(Session s, String[] seg, String localRef, long picId) {
        if (seg[0].equals("Maps") && seg.length > 1 && picId > 0) {
            int at = indexOf(list(s.client, "maps"), "id", seg[1]);
            if (at >= 0) {
                list(s.client, "maps").get(at).put("picId", picId);
            }
            return;
        }
        String[] owners = IMAGE_OWNERS.get(seg[0]);
        if (owners == null) {
            return;
        }
        for (String path : owners) {
            List<Map<String, Object>> list = list(s.client, path);
            for (int k = 1; k < seg.length && k < 3; k++) {
                int at = indexOf(list, "uuid", seg[k]);
                if (at < 0) {
                    continue;
                }
                Map<String, Object> rec = list.get(at);
                List<String> ids = new ArrayList<String>();
                for (String id : String.valueOf(rec.get("imgIds") == null ? "" : rec.get("imgIds")).split(",")) {
                    if (!id.trim().isEmpty() && !id.trim().equals(localRef)) {
                        ids.add(id.trim());
                    }
                }
                if (picId > 0) {
                    ids.add(String.valueOf(picId));
                }
                rec.put("imgIds", join(ids));
                long first = num(rec.get("firstImgId"), 0);
                if (picId > 0 && first < 1) {
                    rec.put("firstImgId", picId);
                } else if (picId < 0 && String.valueOf(first).equals(localRef)) {
                    rec.put("firstImgId", ids.isEmpty() ? 0 : num(ids.get(0), 0));
                }
                Entity e = ENTITIES.get(path);
                if (e.lcKey != null) {
                    rec.put(e.lcKey, now());
                }
                return;
            }
        }
    }

    private Map<String, Object> findImage(long picId) {
        for (Map<String, Object> img : maps(store.get("images"))) {
            if (num(img.get("picId"), 0) == picId) {
                return img;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> images() {
        if (!(store.get("images") instanceof List)) {
            store.put("images", new ArrayList<Object>());
        }
        return (List<Map<String, Object>>) store.get("images");
    }

    // ---------------------------------------------------------------- store helpers

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String client, String path) {
        if (!(store.get("clients") instanceof Map)) {
            store.put("clients", new LinkedHashMap<String, Object>());
        }
        Map<String, Object> clients = (Map<String, Object>) store.get("clients");
        if (!(clients.get(client) instanceof Map)) {
            clients.put(client, new LinkedHashMap<String, Object>());
        }
        Map<String, Object> data = (Map<String, Object>) clients.get(client);
        if (!(data.get(path) instanceof List)) {
            data.put(path, new ArrayList<Object>());
        }
        return (List<Map<String, Object>>) data.get(path);
    }

    private void save() throws IOException {
        if (dataFile != null) {
            Files.write(dataFile.toPath(), Json.write(store).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(List<Map<String, Object>> list, String field, String value) {
        for (int k = 0; k < list.size(); k++) {
            if (value.equals(String.valueOf(list.get(k).get(field)))) {
                return k;
            }
        }
        return -1;
    }

    private static long nextId(List<Map<String, Object>> list, String idKey) {
        long max = 0;
        for (Map<String, Object> r : list) {
            max = Math.max(max, num(r.get(idKey), 0));
        }
        return max + 1;
    }

    static long num(Object v, long fallback) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? fallback : (long) Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    static List<String> strings(Object v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    private static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(p);
        }
        return b.toString();
    }

    static Map<String, Object> error(String text) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("message", text);
        return m;
    }
}
