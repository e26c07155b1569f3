/*
 * Immutable furniture record that moves between JSON, the screens that edit it and Android
 * resources. parse and fromJsonString build an instance from a JSONObject, and unParse writes the
 * same keys back, with booleans as 1 or 0 and missing dimensions as 0. Edits never mutate an
 * instance: the static setters build a new one with changed set to true, most of them hand back
 * the original when the value is already equal, and setDynField returns null for a position
 * outside 1..20. getNew and copyToNew create records with a random UUID, an id from
 * FurnitureHandler and the uid and pid of the session in PreferencesStore. The remaining helpers
 * map status and condition codes to localized labels and colours, and build image paths from the
 * item's uuid.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.dialogs.CnpDimensionsDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every attribute is a public final field, so an instance never changes after construction. The
 * same key constants drive parse and unParse. A new field has to be added to the constructor, both
 * JSON methods, copy, toString and every setter, because each of them passes all fields
 * positionally.
 */
public class Furniture {

    private static final String LOG_TAG = "Furniture";

    /**
     * All-zero UUID that parse substitutes when the uuid or workplaceUuid key is absent, so a
     * successful parse never leaves those fields null.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    /**
     * Image path template in which _UUID_ and _ID_ are placeholders. getImageList fills both, and
     * getImagePath fills _UUID_ and turns _ID_ into %.
     */
    private static final String CNP_IMG_PATH = "Furnitures|_UUID_|_ID_";
    /**
     * Same text as the private template, exposed publicly. getNewImagePath fills only _UUID_ and
     * leaves the _ID_ token in its result.
     */
    public static final String NEW_IMG_PATH = "Furnitures|_UUID_|_ID_";

    /**
     * JSON keys shared by parse and unParse. Renaming one changes both the format that is read and
     * the format that is written.
     */
    public static final String KEY_MOID = "MOID";
    public static final String KEY_MOTID = "MOTID";
    public static final String KEY_LAST_CHANGED = "lastChanged";
    public static final String KEY_UID = "UID";
    public static final String KEY_PID = "PID";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_CREATED = "created";
    public static final String KEY_WORKPLACE_UUID = "workplaceUuid";
    /**
     * This key and the next differ only by the trailing underscore. workplacePath carries the UUID
     * path and workplacePath_ the readable path, matching the constructor arguments they feed.
     */
    public static final String KEY_WORKPLACE_UUID_PATH = "workplacePath";
    public static final String KEY_WORKPLACE_PATH = "workplacePath_";
    public static final String KEY_MAP_FLOOR = "map_floor";
    public static final String KEY_MAP_X = "map_x";
    public static final String KEY_MAP_Y = "map_y";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CONDITION = "condition";
    public static final String KEY_NAME = "name";
    public static final String KEY_INVENTORY_NO = "inventory";
    public static final String KEY_BARCODE = "barcode";
    public static final String KEY_LENGTH = "length";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_LENGTH_UNIT = "length_unit";
    public static final String KEY_WIDTH_UNIT = "width_unit";
    public static final String KEY_HEIGHT_UNIT = "height_unit";
    public static final String KEY_DYN1 = "DYN1";
    public static final String KEY_DYN2 = "DYN2";
    public static final String KEY_DYN3 = "DYN3";
    public static final String KEY_DYN4 = "DYN4";
    public static final String KEY_DYN5 = "DYN5";
    public static final String KEY_DYN6 = "DYN6";
    public static final String KEY_DYN7 = "DYN7";
    public static final String KEY_DYN8 = "DYN8";
    public static final String KEY_DYN9 = "DYN9";
    public static final String KEY_DYN10 = "DYN10";
    public static final String KEY_DYN11 = "DYN11";
    public static final String KEY_DYN12 = "DYN12";
    public static final String KEY_DYN13 = "DYN13";
    public static final String KEY_DYN14 = "DYN14";
    public static final String KEY_DYN15 = "DYN15";
    public static final String KEY_DYN16 = "DYN16";
    public static final String KEY_DYN17 = "DYN17";
    public static final String KEY_DYN18 = "DYN18";
    public static final String KEY_DYN19 = "DYN19";
    public static final String KEY_DYN20 = "DYN20";
    public static final String KEY_IMG_IDS = "imgIds";
    public static final String KEY_FIRST_IMG = "firstImgId";
    /**
     * unParse writes this as 1 or 0. parse treats it as optional and reads any value above zero as
     * true.
     */
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    /**
     * Keys of one history entry built by addHistoryEntry. The PID and UID keys hold the same
     * strings as KEY_PID and KEY_UID.
     */
    public static final String KEY_HISTORY_PID = "PID";
    public static final String KEY_HISTORY_UID = "UID";
    public static final String KEY_HISTORY_TEXT = "text";
    public static final String KEY_HISTORY_USER = "user";
    public static final String KEY_HISTORY_DATE = "date";
    public static final String KEY_HISTORY_TYPE = "type";

    /**
     * Type codes that addHistoryEntry writes, as strings, into an entry's type field.
     */
    public static final int HISTORY_TYPE_CREATE = 1;
    public static final int HISTORY_TYPE_ADD_NOTE = 2;
    public static final int HISTORY_TYPE_CHANGED = 3;
    public static final int HISTORY_TYPE_NEW_IMAGE = 4;
    public static final int HISTORY_TYPE_STATE_CHANGE = 5;
    public static final int HISTORY_TYPE_STATE_DELETE = 9;

    /**
     * Status codes held in the status field. getStatusFromID and getStatusColor map them, and any
     * value outside 0..8 falls to their default branches.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_PLANNED = 1;
    public static final int STATUS_ORDERED = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_SENT = 4;
    public static final int STATUS_DELIVERED = 5;
    public static final int STATUS_INSTALLED = 6;
    public static final int STATUS_CONFIRMED = 7;
    public static final int STATUS_LOST = 8;

    /**
     * Condition codes held in the condition field. parse yields CONDITION_UNKNOWN when the key is
     * missing, because optInt defaults to 0.
     */
    public static final int CONDITION_UNKNOWN = 0;
    public static final int CONDITION_UNUSABLE = 1;
    public static final int CONDITION_DAMAGED = 2;
    public static final int CONDITION_OK = 3;

    /**
     * Numeric id. For records created on the device it comes from FurnitureHandler.getNextNewId,
     * narrowed to int.
     */
    public final int MOID;
    /**
     * Seconds since the epoch when set by getNew or copyToNew (milliseconds divided by 1000). None
     * of the setters updates it; they all copy f.lastChanged.
     */
    public final long lastChanged;
    public final long uid;
    public final long pid;
    /**
     * Identity of the item, and also the _UUID_ part of every image path. getNew and copyToNew
     * draw a random one, and every setter keeps it.
     */
    public final UUID uuid;
    public final boolean active;
    /**
     * Creation time in seconds, held as an int. It is filled by casting the same timestamp that
     * goes into lastChanged.
     */
    public final int created;
    /**
     * Floor label and coordinates, which setPosition replaces together. parse defaults them to an
     * empty string and 0.
     */
    public final String map_floor;
    public final double map_x;
    public final double map_y;
    /**
     * Place this item belongs to. setPlace replaces it together with both path strings, which are
     * built from the same selected place so that the three stay consistent.
     */
    public final UUID workplaceUuid;
    public final String workplacePath;
    public final String workplaceUuidPath;
    /**
     * Meant to hold one of the STATUS_ codes, but the constructor and setStatus accept and store
     * any int.
     */
    public final int status;
    public final int MOTID;
    public final int condition;
    public final String name;
    public final String inventoryNo;
    public final String barcode;
    /**
     * Dimensions, never NaN after construction. unParse writes them with their three unit strings
     * alongside.
     */
    public final double length;
    public final double width;
    public final double height;
    public final String length_unit;
    public final String width_unit;
    public final String height_unit;
    /**
     * Twenty free-text slots that getDynField and setDynField address by position. parse turns a
     * missing key into an empty string, because optString without a fallback returns "".
     */
    public final String dyn1;
    public final String dyn2;
    public final String dyn3;
    public final String dyn4;
    public final String dyn5;
    public final String dyn6;
    public final String dyn7;
    public final String dyn8;
    public final String dyn9;
    public final String dyn10;
    public final String dyn11;
    public final String dyn12;
    public final String dyn13;
    public final String dyn14;
    public final String dyn15;
    public final String dyn16;
    public final String dyn17;
    public final String dyn18;
    public final String dyn19;
    public final String dyn20;
    /**
     * Image id set by setFirstImg. parse requires the firstImgId key.
     */
    public final int firstImg;
    /**
     * Comma-separated integer image ids that getImageList splits. Empty segments are skipped, but
     * every other segment must parse as an int.
     */
    public final String imgIds;
    /**
     * True on every instance built by a setter, getNew or copyToNew. unParse writes it as 1 or 0
     * and parse reads it back.
     */
    public final boolean changed;
    public final boolean editAble;

    /**
     * Takes every field positionally. Many neighbouring parameters share a type: three doubles for
     * position and then three for dimensions, uid before pid, and long runs of Strings. Swapping
     * two of them still compiles, so copy, the setters and the factories must keep this exact
     * order.
     */
    public Furniture(int moid, long lastChanged, UUID uuid, boolean active, int created, long uid, long pid,
                     UUID workplaceUuid, String workplaceUuidPath, String workplacePath, String map_floor,
                     double map_x, double map_y, int status, int motid, int condition, String name,
                     String inventoryNo, String barcode, double length, double width, double height,
                     String length_unit, String width_unit, String height_unit, String dyn1, String dyn2,
                     String dyn3, String dyn4, String dyn5, String dyn6, String dyn7, String dyn8,
                     String dyn9, String dyn10, String dyn11, String dyn12, String dyn13, String dyn14,
                     String dyn15, String dyn16, String dyn17, String dyn18, String dyn19, String dyn20,
                     int firstImg, String imgIds, boolean changed, boolean editAble) {
        // Values are stored as given, with no null checks. Only the three dimensions are
        // normalised.
        this.MOID = moid;
        this.lastChanged = lastChanged;
        this.uuid = uuid;
        this.active = active;
        this.created = created;
        this.uid = uid;
        this.pid = pid;
        this.map_floor = map_floor;
        this.map_x = map_x;
        this.map_y = map_y;
        this.workplaceUuid = workplaceUuid;
        this.workplaceUuidPath = workplaceUuidPath;
        this.workplacePath = workplacePath;
        this.status = status;
        this.MOTID = motid;
        this.condition = condition;
        this.name = name;
        this.inventoryNo = inventoryNo;
        this.barcode = barcode;
        // NaN dimensions (e.g. missing in JSON) are stored as 0
        this.length = length != length ? 0.0 : length;
        // The self-inequality test is true only for NaN. Infinities and negative values pass
        // through unchanged, e.g. NaN becomes 0.0 while -2.5 stays -2.5.
        this.width = width != width ? 0.0 : width;
        this.height = height != height ? 0.0 : height;
        this.length_unit = length_unit;
        this.width_unit = width_unit;
        this.height_unit = height_unit;
        this.dyn1 = dyn1;
        this.dyn2 = dyn2;
        this.dyn3 = dyn3;
        this.dyn4 = dyn4;
        this.dyn5 = dyn5;
        this.dyn6 = dyn6;
        this.dyn7 = dyn7;
        this.dyn8 = dyn8;
        this.dyn9 = dyn9;
        this.dyn10 = dyn10;
        this.dyn11 = dyn11;
        this.dyn12 = dyn12;
        this.dyn13 = dyn13;
        this.dyn14 = dyn14;
        this.dyn15 = dyn15;
        this.dyn16 = dyn16;
        this.dyn17 = dyn17;
        this.dyn18 = dyn18;
        this.dyn19 = dyn19;
        this.dyn20 = dyn20;
        this.firstImg = firstImg;
        this.imgIds = imgIds;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Builds a fresh JSONObject with one entry per field under the KEY_ constants. Booleans become
     * 1 or 0, so parse, which compares ints with zero, can read them back. org.json's put(String,
     * double) throws JSONException for NaN or infinite values; the constructor has already turned
     * NaN dimensions into 0 before they reach this point.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_MOID, MOID);
        jo_furn.put(KEY_LAST_CHANGED, lastChanged);
        // The UUID object is stored as is. parse reads it back through optString and
        // UUID.fromString.
        jo_furn.put(KEY_UUID, uuid);
        jo_furn.put(KEY_ACTIVE, (active ? 1 : 0));
        jo_furn.put(KEY_CREATED, created);
        jo_furn.put(KEY_UID, uid);
        jo_furn.put(KEY_PID, pid);
        jo_furn.put(KEY_MAP_FLOOR, map_floor);
        jo_furn.put(KEY_MAP_X, map_x);
        jo_furn.put(KEY_MAP_Y, map_y);
        jo_furn.put(KEY_WORKPLACE_UUID, workplaceUuid);
        jo_furn.put(KEY_WORKPLACE_UUID_PATH, workplaceUuidPath);
        jo_furn.put(KEY_WORKPLACE_PATH, workplacePath);
        jo_furn.put(KEY_STATUS, status);
        jo_furn.put(KEY_MOTID, MOTID);
        jo_furn.put(KEY_CONDITION, condition);
        jo_furn.put(KEY_NAME, name);
        jo_furn.put(KEY_INVENTORY_NO, inventoryNo);
        jo_furn.put(KEY_BARCODE, barcode);
        jo_furn.put(KEY_LENGTH, 0.0 + length);
        jo_furn.put(KEY_WIDTH, 0.0 + width);
        jo_furn.put(KEY_HEIGHT, 0.0 + height);
        jo_furn.put(KEY_LENGTH_UNIT, length_unit);
        jo_furn.put(KEY_WIDTH_UNIT, width_unit);
        jo_furn.put(KEY_HEIGHT_UNIT, height_unit);
        jo_furn.put(KEY_DYN1, dyn1);
        jo_furn.put(KEY_DYN2, dyn2);
        jo_furn.put(KEY_DYN3, dyn3);
        jo_furn.put(KEY_DYN4, dyn4);
        jo_furn.put(KEY_DYN5, dyn5);
        jo_furn.put(KEY_DYN6, dyn6);
        jo_furn.put(KEY_DYN7, dyn7);
        jo_furn.put(KEY_DYN8, dyn8);
        jo_furn.put(KEY_DYN9, dyn9);
        jo_furn.put(KEY_DYN10, dyn10);
        jo_furn.put(KEY_DYN11, dyn11);
        jo_furn.put(KEY_DYN12, dyn12);
        jo_furn.put(KEY_DYN13, dyn13);
        jo_furn.put(KEY_DYN14, dyn14);
        jo_furn.put(KEY_DYN15, dyn15);
        jo_furn.put(KEY_DYN16, dyn16);
        jo_furn.put(KEY_DYN17, dyn17);
        jo_furn.put(KEY_DYN18, dyn18);
        jo_furn.put(KEY_DYN19, dyn19);
        jo_furn.put(KEY_DYN20, dyn20);
        jo_furn.put(KEY_IMG_IDS, imgIds);
        jo_furn.put(KEY_FIRST_IMG, firstImg);
        jo_furn.put(KEY_CHANGED, (changed ? 1 : 0));
        jo_furn.put(KEY_EDIT_ABLE, (editAble ? 1 : 0));
        return jo_furn;
    }

    /**
     * Wraps parse for raw text. Malformed JSON or a missing required key yields null after the
     * stack trace is printed, so callers must check for null. An unparseable UUID string raises
     * IllegalArgumentException rather than JSONException, and this method does not catch it.
     */
    public static Furniture fromJsonString(String json_furn) {
        try {
            return parse(new JSONObject(json_furn));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads an object in the layout unParse writes. getInt, getLong and getString throw
     * JSONException when any of these keys is missing: MOID, lastChanged, active, created, UID,
     * PID, status, MOTID, name, firstImgId, imgIds or editAble. Every other key is optional and
     * falls back to a default: the empty UUID, an empty string, 0 for coordinates and condition,
     * or NaN for dimensions, which the constructor then turns into 0.
     */
    public static Furniture parse(JSONObject jo_furn) throws JSONException{

        // changed is optional: absent or 0 gives false, and 1 gives true. The has check keeps
        // getInt from throwing on objects that lack the key.
        boolean changed = jo_furn.has(KEY_CHANGED) && jo_furn.getInt(KEY_CHANGED) > 0;

        // Arguments follow the constructor's order exactly. The two workplace path keys map
        // crosswise by name: workplacePath feeds workplaceUuidPath, and workplacePath_ feeds
        // workplacePath.
        Furniture furn = new Furniture(
                jo_furn.getInt(KEY_MOID),
                jo_furn.getLong(KEY_LAST_CHANGED),
                UUID.fromString(jo_furn.optString(KEY_UUID, UUID_EMPTY)),
                jo_furn.getInt(KEY_ACTIVE) > 0,
                jo_furn.getInt(KEY_CREATED),
                jo_furn.getLong(KEY_UID),
                jo_furn.getLong(KEY_PID),
                UUID.fromString(jo_furn.optString(KEY_WORKPLACE_UUID, UUID_EMPTY)),
                jo_furn.optString(KEY_WORKPLACE_UUID_PATH),
                jo_furn.optString(KEY_WORKPLACE_PATH),
                jo_furn.optString(KEY_MAP_FLOOR, ""),
                jo_furn.optDouble(KEY_MAP_X, 0),
                jo_furn.optDouble(KEY_MAP_Y, 0),
                jo_furn.getInt(KEY_STATUS),
                jo_furn.getInt(KEY_MOTID),
                jo_furn.optInt(KEY_CONDITION),
                jo_furn.getString(KEY_NAME),
                jo_furn.optString(KEY_INVENTORY_NO, ""),
                jo_furn.optString(KEY_BARCODE, ""),
                jo_furn.optDouble(KEY_LENGTH),
                jo_furn.optDouble(KEY_WIDTH),
                jo_furn.optDouble(KEY_HEIGHT),
                jo_furn.optString(KEY_LENGTH_UNIT),
                jo_furn.optString(KEY_WIDTH_UNIT),
                jo_furn.optString(KEY_HEIGHT_UNIT),
                jo_furn.optString(KEY_DYN1),
                jo_furn.optString(KEY_DYN2),
                jo_furn.optString(KEY_DYN3),
                jo_furn.optString(KEY_DYN4),
                jo_furn.optString(KEY_DYN5),
                jo_furn.optString(KEY_DYN6),
                jo_furn.optString(KEY_DYN7),
                jo_furn.optString(KEY_DYN8),
                jo_furn.optString(KEY_DYN9),
                jo_furn.optString(KEY_DYN10),
                jo_furn.optString(KEY_DYN11),
                jo_furn.optString(KEY_DYN12),
                jo_furn.optString(KEY_DYN13),
                jo_furn.optString(KEY_DYN14),
                jo_furn.optString(KEY_DYN15),
                jo_furn.optString(KEY_DYN16),
                jo_furn.optString(KEY_DYN17),
                jo_furn.optString(KEY_DYN18),
                jo_furn.optString(KEY_DYN19),
                jo_furn.optString(KEY_DYN20),
                jo_furn.getInt(KEY_FIRST_IMG),
                jo_furn.getString(KEY_IMG_IDS),
                changed,
                jo_furn.getInt(KEY_EDIT_ABLE) > 0
        );

        return furn;
    }


    /**
     * Maps a status code to its localized label through the Context's resources. STATUS_UNKNOWN
     * and any code outside 1..8 share the default unknown label, e.g. 5 gives the delivered label
     * and 42 the unknown one.
     */
    public static String getStatusFromID(Context c, int id){
        switch (id){
            case STATUS_CONFIRMED:
                return c.getString(R.string.furniture_status_confirmed);
            case STATUS_DELIVERED:
                return c.getString(R.string.furniture_status_delivered);
            case STATUS_INSTALLED:
                return c.getString(R.string.furniture_status_installed);
            case STATUS_LOST:
                return c.getString(R.string.furniture_status_lost);
            case STATUS_ORDERED:
                return c.getString(R.string.furniture_status_ordered);
            case STATUS_PLANNED:
                return c.getString(R.string.furniture_status_planned);
            case STATUS_READY:
                return c.getString(R.string.furniture_status_ready);
            case STATUS_SENT:
                return c.getString(R.string.furniture_status_sent);
            default:
                return c.getString(R.string.furniture_status_unknown);
        }
    }

    /**
     * Maps a condition code to a localized label. CONDITION_UNKNOWN and unlisted codes fall to the
     * unknown label, e.g. 3 gives the ok label and 7 the unknown one.
     */
    public static String getConditionFromID(Context c, int id){
        switch (id){
            case CONDITION_UNUSABLE:
                return c.getString(R.string.furniture_condition_unusable);
            case CONDITION_OK:
                return c.getString(R.string.furniture_condition_ok);
            case CONDITION_DAMAGED:
                return c.getString(R.string.furniture_condition_damaged);
            default:
                return c.getString(R.string.furniture_condition_unknown);
        }
    }

    /**
     * Passes every field unchanged to the constructor. The result shares the same String and UUID
     * references and keeps the changed flag as it was.
     */
    public Furniture copy() {
        return new Furniture(MOID, lastChanged, uuid, active, created, uid, pid, workplaceUuid,
                workplaceUuidPath, workplacePath, map_floor, map_x, map_y, status, MOTID, condition, name,
                inventoryNo, barcode, length, width, height, length_unit, width_unit, height_unit, dyn1,
                dyn2, dyn3, dyn4, dyn5, dyn6, dyn7, dyn8, dyn9, dyn10, dyn11, dyn12, dyn13, dyn14, dyn15,
                dyn16, dyn17, dyn18, dyn19, dyn20, firstImg, imgIds, changed, editAble);
    }

    /**
     * Returns f itself when the name is equal, so comparing the input and the result by reference
     * tells whether anything changed. Otherwise it returns a new instance with the name replaced
     * and changed set to true. name must not be null, because equals is called on it.
     */
    public static Furniture setName(Furniture f, String name){
        if(name.equals(f.name)){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Same compare-or-copy pattern as setName, applied to the barcode. A null argument throws,
     * because equals is called on it.
     */
    public static Furniture setBarcode(Furniture f, String barcode){
        if(barcode.equals(f.barcode)){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                f.inventoryNo, barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Same compare-or-copy pattern, applied to the inventory number. invno must not be null.
     */
    public static Furniture setInventoryNo(Furniture f, String invno){
        if(invno.equals(f.inventoryNo)){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                invno, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Returns f only when all three numbers match by == and all three unit strings are equal. A
     * difference in any one of the six values produces a copy that takes all six from dimen, with
     * changed set to true. Example: f is 2.0 long in "m" and dimen is 2.0 in "cm", so the unit
     * differs and a new instance is returned.
     */
    public static Furniture setDimensions(Furniture f, CnpDimensionsDialog.Dimensions dimen){
        // Exact double comparison: 2.0 and 2.0000001 count as different and produce a new
        // instance. The unit strings on dimen must not be null, because equals is called on them.
        if(dimen.length == f.length && dimen.width == f.width && dimen.height == f.height &&
                dimen.lengthUnit.equals(f.length_unit) && dimen.widthUnit.equals(f.width_unit) &&
                dimen.heightUnit.equals(f.height_unit)){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                f.inventoryNo, f.barcode, dimen.length, dimen.width, dimen.height, dimen.lengthUnit, dimen.widthUnit,
                dimen.heightUnit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10,
                f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg,
                f.imgIds, true, f.editAble);
    }

    /**
     * Compares the int code directly with no range check, so any int is stored. An equal code
     * returns f.
     */
    public static Furniture setStatus(Furniture f, int status){
        if(status == f.status){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, status, f.MOTID, f.condition, f.name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Same compare-or-copy pattern, applied to MOTID.
     */
    public static Furniture setMOTID(Furniture f, int motid){
        if(motid == f.MOTID){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, motid, f.condition, f.name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Same compare-or-copy pattern, applied to condition. Like setStatus, it accepts any int
     * without checking it against the CONDITION_ codes.
     */
    public static Furniture setCondition(Furniture f, int condition){
        if(condition == f.condition){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, condition, f.name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Replaces only firstImg. imgIds stays as it is, so the chosen id is not checked against that
     * list.
     */
    public static Furniture setFirstImg(Furniture f, int imgId) {
        if(imgId == f.firstImg){
            return f;
        }
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, imgId, f.imgIds,
                true, f.editAble);
    }

    /**
     * Unlike the other single-value setters, it has no equality check. Even an identical floor and
     * coordinates produce a new instance with changed set to true.
     */
    public static Furniture setPosition(Furniture f, String floor, double x, double y) {
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                f.workplaceUuidPath, f.workplacePath, floor, x, y, f.status, f.MOTID, f.condition, f.name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Moves the item to the place selected in psel, taking that place's uuid and building both
     * path strings from it.
     */
    public static Furniture setPlace(Furniture f, Context context, PlaceSelectionTree psel) {
        if(f.uuid == psel.selected.uuid){
            return f;
        }
        // Both paths come from the same selected node via PlaceHandler, which needs the Context.
        // The UUID path and the readable path therefore always describe the same place.
        String uuid_path = PlaceHandler.getUuidPath(context, psel.selected);
        String place_path = PlaceHandler.getReadablePath(context, psel.selected);
        return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, psel.selected.uuid,
                uuid_path, place_path, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                true, f.editAble);
    }

    /**
     * Returns the slot for a 1-based position. A position of 0, a negative one or one above 20
     * gives an empty string instead of throwing, e.g. pos 21 returns "".
     */
    public static String getDynField(Furniture f, int pos) {
        switch (pos){
            case 1: return f.dyn1;
            case 2: return f.dyn2;
            case 3: return f.dyn3;
            case 4: return f.dyn4;
            case 5: return f.dyn5;
            case 6: return f.dyn6;
            case 7: return f.dyn7;
            case 8: return f.dyn8;
            case 9: return f.dyn9;
            case 10: return f.dyn10;
            case 11: return f.dyn11;
            case 12: return f.dyn12;
            case 13: return f.dyn13;
            case 14: return f.dyn14;
            case 15: return f.dyn15;
            case 16: return f.dyn16;
            case 17: return f.dyn17;
            case 18: return f.dyn18;
            case 19: return f.dyn19;
            case 20: return f.dyn20;
            default: return "";
        }
    }

    /**
     * Writes value into the 1-based slot pos and marks the result changed, with no equality check.
     * A position outside 1..20 returns null, so callers must pass a valid position or check the
     * result.
     */
    public static Furniture setDynField(Furniture f, int pos, String value){
        switch (pos){
            // Each case differs only in where value sits among the twenty dyn arguments. An extra
            // slot would need a case here and in getDynField, plus a change to the constructor and
            // every other setter.
            case 1: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                        f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                        f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                        value, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                        f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                        true, f.editAble);

            case 2: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, value, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 3: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, value, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 4: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, value, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 5: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, value, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 6: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, value, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 7: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, value, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 8: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, value, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 9: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, value, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 10: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, value, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 11: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, value, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 12: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, value,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 13: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    value, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 14: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, value, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 15: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, value, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 16: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, value, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 17: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, value, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 18: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, value, f.dyn19, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 19: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, value, f.dyn20, f.firstImg, f.imgIds,
                    true, f.editAble);

            case 20: return new Furniture(f.MOID, f.lastChanged, f.uuid, f.active, f.created, f.uid, f.pid, f.workplaceUuid,
                    f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.MOTID, f.condition, f.name,
                    f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit,
                    f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12,
                    f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, value, f.firstImg, f.imgIds,
                    true, f.editAble);

            // Out-of-range position: no instance is built.
            default: return null;
        }
    }

    /**
     * Fills _UUID_ with this item's uuid and keeps the literal _ID_ token, e.g.
     * Furnitures|<uuid>|_ID_.
     */
    public String getNewImagePath() {
        return NEW_IMG_PATH.replace("_UUID_", uuid.toString());
    }

    /**
     * Fills _UUID_ and replaces _ID_ with %, giving a single string for this item whose id part is
     * %.
     */
    public String getImagePath() {
        return CNP_IMG_PATH.replace("_UUID_", uuid.toString()).replace("_ID_", "%");
    }

    /**
     * A missing barcode overrides every status except STATUS_UNKNOWN. Example: status 6 with
     * barcode_ok false gives the barcode-missing colour, status 6 with barcode_ok true gives the
     * progress colour, and status 0 gives the unknown colour either way. STATUS_SENT and
     * STATUS_DELIVERED have no case of their own and take the unknown colour, like out-of-range
     * codes.
     */
    public static int getStatusColor(Context c, Integer status, boolean barcode_ok) {
        if(status != STATUS_UNKNOWN && !barcode_ok){
            return ContextCompat.getColor(c, R.color.furniture_barcodemissing);
        }
        switch (status){
            case STATUS_UNKNOWN:
                return ContextCompat.getColor(c, R.color.furniture_unknown);
            case STATUS_PLANNED:
            case STATUS_ORDERED:
            case STATUS_READY:
            case STATUS_INSTALLED:
                return ContextCompat.getColor(c, R.color.furniture_progress);
            case STATUS_CONFIRMED:
                return ContextCompat.getColor(c, R.color.furniture_ok);
            case STATUS_LOST:
                return ContextCompat.getColor(c, R.color.furniture_problem);
            default:
                return ContextCompat.getColor(c, R.color.furniture_unknown);
        }
    }

    /**
     * Only CONDITION_OK and CONDITION_UNKNOWN have colours of their own. Every other code takes
     * the problem colour through the shared default branch.
     */
    public static int getConditionColor(Context c, Integer condition) {
        switch (condition){
            case CONDITION_OK:
                return ContextCompat.getColor(c, R.color.furniture_ok);
            case CONDITION_UNKNOWN:
                return ContextCompat.getColor(c, R.color.furniture_unknown);
            // DAMAGED shares the default branch, so it gets the same colour as UNUSABLE and any
            // unlisted code.
            case CONDITION_DAMAGED:
            default:
                return ContextCompat.getColor(c, R.color.furniture_problem);
        }
    }


    /**
     * Builds a fresh record at the given floor, coordinates and place. It uses the current time in
     * seconds for lastChanged and created, a new id from FurnitureHandler, a random UUID, and the
     * uid and pid of the session read from PreferencesStore. Everything else starts empty or zero:
     * status and condition are unknown, MOTID is 0, there are no images, and changed and editAble
     * are both true.
     */
    public static Furniture getNew(Context context, String currentLevel, double currentX, double currentY,
                                   UUID selPlaceUuid, String selPlaceUuidPath, String selPlace){
        // Date.getTime is in milliseconds, so dividing by 1000 gives whole seconds and drops the
        // remainder, e.g. 1234567 ms becomes 1234 s.
        long current_time = new Date().getTime()/1000;
        // The id is cast to int, so only its low 32 bits are kept.
        int id = (int) FurnitureHandler.getNextNewId(context);
        // The session supplies the owner ids written into uid and pid.
        CnpSession session = PreferencesStore.getSession(context);

        addHistoryEntry(new JSONObject(), HISTORY_TYPE_CREATE, current_time,
                session.uid, session.pid, session.userName, "");

        // After the coordinates come status, MOTID and condition as three zeros, then name,
        // inventory number and barcode as empty strings, then the dimensions as 0.0 with empty
        // units.
        return new Furniture(id, current_time, UUID.randomUUID(), true, (int) current_time,
                session.uid, session.pid, selPlaceUuid, selPlaceUuidPath, selPlace,
                currentLevel, currentX, currentY, 0, 0, 0,
                "", "", "",
                0.0, 0.0, 0.0, "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "",
                0, "", true, true);
    }

    /**
     * Creates a new record from old with a fresh id, UUID, timestamps and session uid and pid.
     * Place, position, status, MOTID, condition, name, dimensions with units, all dyn slots, both
     * image fields and editAble are carried over. inventoryNo and barcode start as empty strings,
     * and changed is true.
     */
    public static Furniture copyToNew(Context context, Furniture old){
        long current_time = new Date().getTime()/1000;
        int id = (int) FurnitureHandler.getNextNewId(context);
        CnpSession session = PreferencesStore.getSession(context);

        addHistoryEntry(new JSONObject(), HISTORY_TYPE_CREATE, current_time,
                session.uid, session.pid, session.userName, "");

        return new Furniture(id, current_time, UUID.randomUUID(), true, (int) current_time,
                session.uid, session.pid, old.workplaceUuid, old.workplaceUuidPath, old.workplacePath,
                old.map_floor, old.map_x, old.map_y, old.status, old.MOTID, old.condition,
                old.name, "", "", old.length, old.width, old.height, old.length_unit, old.width_unit,
                old.height_unit, old.dyn1, old.dyn2, old.dyn3, old.dyn4, old.dyn5,
                old.dyn6, old.dyn7, old.dyn8, old.dyn9, old.dyn10,
                old.dyn11, old.dyn12, old.dyn13, old.dyn14, old.dyn15,
                old.dyn16, old.dyn17, old.dyn18, old.dyn19, old.dyn20, old.firstImg, old.imgIds,
                true, old.editAble);
    }

    /**
     * Adds one entry to history, keyed by the timestamp as a string, and returns the whole object
     * serialized. If org.json rejects a put, it returns an empty string instead. Every value is
     * stored as a string, and a null user or text becomes the text "null". Because the key is the
     * timestamp, a second entry added in the same second replaces the first.
     */
    private static String addHistoryEntry(JSONObject history, int type, long timestamp,
                                          long uid, long pid, String user, String text){
        try {
            JSONObject new_entry = new JSONObject();
            // The empty-string prefix turns each value into text, e.g. type 1 is stored as "1" and
            // timestamp 1000 as "1000".
            new_entry.put(KEY_HISTORY_TEXT, "" + text);
            new_entry.put(KEY_HISTORY_USER, "" + user);
            new_entry.put(KEY_HISTORY_DATE, "" + timestamp);
            new_entry.put(KEY_HISTORY_TYPE, "" + type);
            new_entry.put(KEY_HISTORY_UID, "" + uid);
            new_entry.put(KEY_HISTORY_PID, "" + pid);
            history.put("" + timestamp, new_entry);
            return history.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns imgIds into CnpImage objects in list order. Each one gets its id parsed as an int and
     * a path from CNP_IMG_PATH with _UUID_ and _ID_ filled in. Example: uuid U and imgIds "12,,15"
     * give ids 12 and 15 with paths Furnitures|U|12 and Furnitures|U|15, while an empty imgIds
     * gives an empty list.
     */
    public List<CnpImage> getImageList(){
        List<CnpImage> imgs = new ArrayList<>();
        // String.split drops trailing empty strings but keeps inner ones, hence the isEmpty check
        // below. imgIds must not be null, and a segment such as " 7" with a leading space makes
        // parseInt throw NumberFormatException.
        String[] ids = imgIds.split(",");
        for(String id : ids){
            if(!id.isEmpty()){
                imgs.add(new CnpImage(Integer.parseInt(id),
                        CNP_IMG_PATH.replace("_UUID_", uuid.toString())
                                .replace("_ID_", id),
                        "", 0, 0));
            }
        }
        return imgs;
    }

    /**
     * Single-line dump of every field. String fields are wrapped in single quotes; numbers,
     * booleans and UUIDs are not.
     */
    @Override
    public String toString() {
        return "Furniture{" +
                "MOID=" + MOID +
                ", MOTID=" + MOTID +
                ", lastChanged=" + lastChanged +
                ", uid=" + uid +
                ", pid=" + pid +
                ", uuid=" + uuid +
                ", active=" + active +
                ", created=" + created +
                ", workplaceUuid=" + workplaceUuid +
                ", workplaceUuidPath='" + workplaceUuidPath + '\'' +
                ", workplacePath='" + workplacePath + '\'' +
                ", map_floor='" + map_floor + '\'' +
                ", map_x=" + map_x +
                ", map_y=" + map_y +
                ", status=" + status +
                ", condition=" + condition +
                ", name='" + name + '\'' +
                ", inventoryNo='" + inventoryNo + '\'' +
                ", barcode='" + barcode + '\'' +
                ", length=" + length +
                ", width=" + width +
                ", height=" + height +
                ", length_unit='" + length_unit + '\'' +
                ", width_unit='" + width_unit + '\'' +
                ", height_unit='" + height_unit + '\'' +
                ", dyn1='" + dyn1 + '\'' +
                ", dyn2='" + dyn2 + '\'' +
                ", dyn3='" + dyn3 + '\'' +
                ", dyn4='" + dyn4 + '\'' +
                ", dyn5='" + dyn5 + '\'' +
                ", dyn6='" + dyn6 + '\'' +
                ", dyn7='" + dyn7 + '\'' +
                ", dyn8='" + dyn8 + '\'' +
                ", dyn9='" + dyn9 + '\'' +
                ", dyn10='" + dyn10 + '\'' +
                ", dyn11='" + dyn11 + '\'' +
                ", dyn12='" + dyn12 + '\'' +
                ", dyn13='" + dyn13 + '\'' +
                ", dyn14='" + dyn14 + '\'' +
                ", dyn15='" + dyn15 + '\'' +
                ", dyn16='" + dyn16 + '\'' +
                ", dyn17='" + dyn17 + '\'' +
                ", dyn18='" + dyn18 + '\'' +
                ", dyn19='" + dyn19 + '\'' +
                ", dyn20='" + dyn20 + '\'' +
                ", imgIds='" + imgIds + '\'' +
                ", firstImg=" + firstImg +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
