/*
 * Holds one assignment record, carrying an auditUuid together with the numeric ids aId and faId,
 * as an immutable value with JSON conversion. parse and fromJsonString read the KEY_ constants,
 * and unParse writes them back with booleans as 1 or 0. equals and hashCode both cover all ten
 * fields.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutAssign {

    /**
     * Tag for the parse debug output; like the toString label, it reads WalkaboutTypeAssign, so
     * log searches must use that string.
     */
    private static final String LOG_TAG = "WalkaboutTypeAssign";

    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    /**
     * Fallback for both the uuid and auditUuid keys; it must stay valid UUID text because parse
     * passes it to UUID.fromString.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_AUDIT_UUID = "auditUuid";
    public static final String KEY_FAID = "faId";
    public static final String KEY_AID = "aId";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final UUID auditUuid;
    public final long aId;
    public final long faId;
    public final boolean changed;
    public final boolean editAble;


    public WalkaboutAssign(
        long id,
        UUID uuid,
        boolean active,
        long lastChangedU,
        long createdU,
        UUID auditUuid,
        long aId,
        long faId,
        boolean changed,
        boolean editAble
    ) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.auditUuid = auditUuid;
        this.aId = aId;
        this.faId = faId;
        this.changed = changed;
        this.editAble = editAble;

    }

    /**
     * uuid and auditUuid must be non-null or toString throws NullPointerException. Instances built
     * by parse always have both, so anything parsed can be written back.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject out = new JSONObject();
        out.put(KEY_ID, this.id);
        out.put(KEY_UUID, this.uuid.toString());
        out.put(KEY_ACTIVE, this.active ? 1 : 0);
        out.put(KEY_LAST_CHANGED, this.lastChangedU);
        out.put(KEY_CREATED, this.createdU);
        out.put(KEY_AUDIT_UUID, this.auditUuid.toString());
        out.put(KEY_AID, this.aId);
        out.put(KEY_FAID, this.faId);
        out.put(KEY_CHANGED, this.changed ? 1 : 0);
        out.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return out;
    }

    /**
     * Returns null after printing the stack trace when the text is not valid JSON or a required
     * key is missing or mistyped. A malformed UUID string raises IllegalArgumentException, which
     * escapes this catch.
     */
    public static WalkaboutAssign fromJsonString(String string) {
        try {
            JSONObject object = new JSONObject(string);
            return WalkaboutAssign.parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only id, active, lastChangedU, createdU, aId and faId are required. uuid and auditUuid fall
     * back to UUID_EMPTY, and changed and editAble to false. For example, {id:3, active:1,
     * lastChangedU:5, createdU:5, aId:7, faId:9} parses to active true with changed and editAble
     * both false.
     */
    public static WalkaboutAssign parse(JSONObject in) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + in);
        WalkaboutAssign newInst = new WalkaboutAssign(
            in.getInt(KEY_ID),
            UUID.fromString(in.optString(KEY_UUID, UUID_EMPTY)),
            in.getInt(KEY_ACTIVE) > 0,
            in.getLong(KEY_LAST_CHANGED),
            in.getLong(KEY_CREATED),
            UUID.fromString(in.optString(KEY_AUDIT_UUID, UUID_EMPTY)),
            in.getLong(KEY_AID),
            in.getLong(KEY_FAID),
            in.has(KEY_CHANGED) && in.getInt(KEY_CHANGED) > 0,
            in.optInt(KEY_EDIT_ABLE, 0) > 0
        );

        return newInst;
    }

    public List<CnpImage> getImageList() {
        List<CnpImage> out = new ArrayList<>();
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutAssign that = (WalkaboutAssign) o;
        return id == that.id && active == that.active && lastChangedU == that.lastChangedU && createdU == that.createdU && aId == that.aId && faId == that.faId && changed == that.changed && editAble == that.editAble && Objects.equals(auditUuid, that.auditUuid) && Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, auditUuid, aId, faId, changed, editAble);
    }

    /**
     * Log text only; unParse builds the JSON form.
     */
    @Override
    public String toString() {
        return "WalkaboutTypeAssign{" +
            "id=" + id +
            ", uuid=" + uuid +
            ", active=" + active +
            ", lastChangedU=" + lastChangedU +
            ", createdU=" + createdU +
            ", auditUuid=" + auditUuid +
            ", aId=" + aId +
            ", faId=" + faId +
            ", changed=" + changed +
            ", editAble=" + editAble +
            '}';
    }
}
