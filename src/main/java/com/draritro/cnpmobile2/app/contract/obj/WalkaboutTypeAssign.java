/*
 * Holds one immutable assignment record that links the id stored under "atId" with the id stored
 * under "faId", and converts it to and from a flat JSON object. parse and unParse use the same
 * keys, with booleans encoded as 1 or 0, so a record survives a round trip through JSON unchanged.
 * fromJsonString wraps parse for raw text and reports failure as null.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutTypeAssign {

    private static final String LOG_TAG = "WalkaboutTypeAssign";

    /**
     * Used as the uuid when the JSON has no uuid key.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_ATID = "atId";
    public static final String KEY_FAID = "faId";

    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final long atId;
    public final long faId;

    public final boolean changed;
    public final boolean editAble;

    /**
     * Stores the values exactly as given. The constructor checks nothing, so a null uuid is only
     * caught later, when unParse calls toString on it.
     */
    public WalkaboutTypeAssign(long id, UUID uuid, boolean active, long lastChangedU, long createdU, long atId, long faId, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.atId = atId;
        this.faId = faId;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Writes each field under its KEY_ constant, with booleans as 1 or 0 to match the "> 0" test
     * in parse.
     */
    public JSONObject unParse() throws JSONException{

        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_ATID, this.atId);
        jo_furn.put(KEY_FAID, this.faId);
        jo_furn.put(KEY_CHANGED, this.changed ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return jo_furn;

    }

    /**
     * A JSONException from bad text or a missing required key is printed and turned into a null
     * return. A malformed uuid string raises IllegalArgumentException instead, which is not caught
     * here.
     */
    public static WalkaboutTypeAssign fromJsonString(String string) {
        try {
            JSONObject jo_furn = new JSONObject(string);
            return WalkaboutTypeAssign.parse(jo_furn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keys id, active, lastChangedU, createdU, atId and faId are required and throw
     * JSONException if absent. The id is read as an int and widened to long. The changed and
     * editAble keys default to false, but a changed value that is present and not numeric still
     * throws.
     */
    public static WalkaboutTypeAssign parse(JSONObject jo_obj) throws JSONException {

        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutTypeAssign(
            jo_obj.getInt(KEY_ID),
            UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
            jo_obj.getInt(KEY_ACTIVE) > 0,
            jo_obj.getLong(KEY_LAST_CHANGED),
            jo_obj.getLong(KEY_CREATED),
            jo_obj.getLong(KEY_ATID),
            jo_obj.getLong(KEY_FAID),
            jo_obj.has(KEY_CHANGED) ? jo_obj.getInt(KEY_CHANGED) > 0 : false,
            jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0
        );
        
    }

    public List<CnpImage> getImageList() {
        List<CnpImage> list = new ArrayList<>();

        return list;
    }

    /**
     * Two records are equal only when every field matches, including the changed and editAble
     * flags, so a locally edited copy differs from its stored original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutTypeAssign that = (WalkaboutTypeAssign) o;
        return id == that.id &&
                active == that.active &&
                lastChangedU == that.lastChangedU &&
                createdU == that.createdU &&
                atId == that.atId &&
                faId == that.faId &&
                changed == that.changed &&
                editAble == that.editAble &&
                Objects.equals(uuid, that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, atId, faId, changed, editAble);
    }

    @Override
    public String toString() {
        return "WalkaboutTypeAssign{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", atId=" + atId +
                ", faId=" + faId +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
