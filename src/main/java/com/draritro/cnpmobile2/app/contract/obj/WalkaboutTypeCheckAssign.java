/*
 * Holds one immutable assignment record carrying four linked ids, stored under "atId", "acpId",
 * "faId" and "wid", and converts it to and from a flat JSON object. unParse and parse share the
 * KEY_ constants and encode booleans as 1 or 0, so JSON written by one is read back intact by the
 * other. fromJsonString parses raw text and returns null when the JSON is invalid or incomplete.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutTypeCheckAssign {

    /**
     * The same tag string also opens the toString output.
     */
    private static final String LOG_TAG = "WalkaTypeCheckAssign";

    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_ATID = "atId";
    public static final String KEY_WID = "wid";
    public static final String KEY_ACPID = "acpId";

    public static final String KEY_FAID = "faId";

    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final long atId;
    public final long acpId;
    public final long faId;
    public final long wid;

    public final boolean changed;
    public final boolean editAble;

    /**
     * The parameters come in the order atId, acpId, faId, wid. This differs from the order of the
     * key constants, so positional callers such as parse must follow the signature.
     */
    public WalkaboutTypeCheckAssign(long id, UUID uuid, boolean active, long lastChangedU, long createdU, long atId, long acpId, long faId, long wid, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.atId = atId;
        this.acpId = acpId;
        this.faId = faId;
        this.wid = wid;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Booleans are written as 1 or 0. The uuid must be non-null because it is converted with
     * toString.
     */
    public JSONObject unParse() throws JSONException{

        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_ATID, this.atId);
        jo_furn.put(KEY_ACPID, this.acpId);
        jo_furn.put(KEY_FAID, this.faId);
        jo_furn.put(KEY_WID, this.wid);
        jo_furn.put(KEY_CHANGED, this.changed ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return jo_furn;

    }

    /**
     * Only JSONException is caught and mapped to null. An invalid uuid string surfaces as
     * IllegalArgumentException from UUID.fromString.
     */
    public static WalkaboutTypeCheckAssign fromJsonString(String string) {
        try {
            JSONObject jo_furn = new JSONObject(string);
            return WalkaboutTypeCheckAssign.parse(jo_furn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All four linked ids are required, and each one missing throws JSONException. The id is read
     * as an int and widened. A missing uuid becomes the empty UUID, and missing changed or
     * editAble keys become false.
     */
    public static WalkaboutTypeCheckAssign parse(JSONObject jo_obj) throws JSONException {

        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutTypeCheckAssign(
            jo_obj.getInt(KEY_ID),
            UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
            jo_obj.getInt(KEY_ACTIVE) > 0,
            jo_obj.getLong(KEY_LAST_CHANGED),
            jo_obj.getLong(KEY_CREATED),
            jo_obj.getLong(KEY_ATID),
            jo_obj.getLong(KEY_ACPID),
            jo_obj.getLong(KEY_FAID),
            jo_obj.getLong(KEY_WID),
                jo_obj.has(KEY_CHANGED) ? jo_obj.getInt(KEY_CHANGED) > 0 : false,
            jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0
        );
        
    }

    public List<CnpImage> getImageList() {
        List<CnpImage> list = new ArrayList<>();

        return list;
    }

    /**
     * Compares every field, including both flags and all four linked ids.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutTypeCheckAssign that = (WalkaboutTypeCheckAssign) o;
        return id == that.id &&
                active == that.active &&
                lastChangedU == that.lastChangedU &&
                createdU == that.createdU &&
                atId == that.atId &&
                acpId == that.acpId &&
                faId == that.faId &&
                wid == that.wid &&
                changed == that.changed &&
                editAble == that.editAble &&
                Objects.equals(uuid, that.uuid);
    }

    /**
     * The hash leaves out acpId and wid. Records that differ only in those two ids share a hash
     * but still compare unequal in equals, so they stay distinct in hash-based collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, atId, faId, changed, editAble);
    }

    @Override
    public String toString() {
        return "WalkaTypeCheckAssign{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", atId=" + atId +
                ", acpId=" + acpId +
                ", faId=" + faId +
                ", wid=" + wid +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
