/*
 * Holds one facility record of the app as an immutable value object that moves between JSON, the
 * screens that edit it and the list helpers that colour and label it. parse and fromJsonString
 * build it from JSON and unParse writes it back under the same keys. Edits never change a shared
 * instance: the static set* helpers, setJsonTemplate, copy and copyToNew all go through the one
 * positional constructor and hand back a new object, usually with changed forced to true. getNew
 * and copyToNew take a fresh id from FacilityHandler and the current pid from the PreferencesStore
 * session, so they need a Context whose session is set up. The image helpers turn the record's
 * uuid and comma-separated image ids into path strings from one shared template.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;

import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.dialogs.CnpDimensionsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field but auditCnt, auditNextValidUntil and facilityType is final, so a caller that edits
 * a facility must keep the object returned by a set* helper. When the new value equals the old
 * one, most helpers return the same instance. Otherwise they return a new instance whose changed
 * flag is true.
 */
public class Facility {
    /**
     * These key strings are shared by unParse and parse, so renaming one changes both the written
     * and the read format at once. JSON written by the old name would then fail to parse wherever
     * parse uses a required get* call.
     */
    public static final String KEY_FAID       = "FAID";
    public static final String KEY_PID        = "PID";
    public static final String KEY_LAST_CHANGED = "lastChanged";
    public static final String KEY_UUID       = "uuid";
    public static final String KEY_ACTIVE     = "active";
    public static final String KEY_CREATED    = "created";
    public static final String KEY_MAP_FLOOR  = "map_level";
    public static final String KEY_MAP_X      = "map_x";
    public static final String KEY_MAP_Y      = "map_y";
    /**
     * workplaceUuid is read with a fallback in parse, so a record without it gets UUID_EMPTY
     * rather than an exception.
     */
    public static final String KEY_WORKPLACE_UUID = "workplaceUuid";
    /**
     * The key named for the UUID path is the string "workplacePath" and holds workplaceUuidPath.
     * The readable path is stored under "workplacePath_" just below, so the two must not be
     * swapped when JSON is produced elsewhere.
     */
    public static final String KEY_WORKPLACE_UUID_PATH = "workplacePath";
    public static final String KEY_WORKPLACE_PATH = "workplacePath_";
    public static final String KEY_STATUS     = "status";
    public static final String KEY_FATID      = "FATID";
    public static final String KEY_CONDITION  = "condition";
    public static final String KEY_NAME        = "name";
    public static final String KEY_COMMENT     = "comment";
    public static final String KEY_INVENTORY_NO= "inventory";
    public static final String KEY_BARCODE     = "barcode";
    public static final String KEY_LENGTH      = "length";
    public static final String KEY_WIDTH       = "width";
    public static final String KEY_HEIGHT      = "height";
    public static final String KEY_LENGTH_UNIT  = "length_unit";
    public static final String KEY_WIDTH_UNIT   = "width_unit";
    public static final String KEY_HEIGHT_UNIT  = "height_unit";
    /**
     * DYN1 to DYN20 carry the twenty free-text fields dyn1 to dyn20. getDynField and setDynField
     * reach them by the numbers 1 to 20, and setJsonTemplate can fill any of them from a template.
     */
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
    /**
     * Under imgIds the images are a single comma-separated string of numeric ids, which
     * getImageList splits. firstImg is stored separately as an int.
     */
    public static final String KEY_IMG_IDS    = "imgIds";
    public static final String KEY_FIRST_IMG  = "firstImgId";
    public static final String KEY_EDIT_ABLE  = "editAble";

    /**
     * These codes are the values stored in status. getStatusFromID turns them into display text
     * and getStatusColor into a colour. No range check is made anywhere in this class, so
     * setStatus and parse accept any int.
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
     * These codes are the values stored in condition. getConditionFromID maps them to text, and
     * getStatusColor only tests whether the condition is zero.
     */
    public static final int CONDITION_UNKNOWN = 0;
    public static final int CONDITION_UNUSABLE = 1;
    public static final int CONDITION_DAMAGED = 2;
    public static final int CONDITION_OK = 3;
    private static final String LOG_TAG = "Facility";
    /**
     * Path template with two placeholders: _UUID_ is replaced by the facility uuid and _ID_ by an
     * image id or a pattern character. getNewImagePath, getImagePath and getImageList each fill it
     * differently.
     */
    private static final String CNP_IMG_PATH = "Facility|_UUID_|_ID_";
    public static final String NEW_IMG_PATH = "Facility|_UUID_|_ID_";
    /**
     * The changed flag is the only field parse treats as optional through has(). A record without
     * it reads as unchanged, and a present value counts as true when it is above zero.
     */
    public static final String KEY_CHANGED    = "changed";
    /**
     * Each instance owns its own formatter, used only by getCreatedText. The pattern gives minutes
     * precision in the device's default time zone and locale.
     */
    private SimpleDateFormat _simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    //JSON-Changes
    public static final String KEY_HISTORY_TYPE = "type";
    /**
     * Field names of one history entry built by addHistoryEntry. Every value is written as a
     * string, including the numeric type, date, UID and PID.
     */
    public static final String KEY_HISTORY_USER = "user";
    public static final String KEY_HISTORY_DATE = "date";
    public static final String KEY_HISTORY_UID = "UID";
    public static final String KEY_HISTORY_PID = "PID";
    public static final String KEY_HISTORY_TEXT = "text";


    /**
     * Record id. New records get it from FacilityHandler.getNextNewId, narrowed from a long to an
     * int.
     */
    public final int FAID;
    public final int FATID;
    /**
     * New records set this to the creation time in whole seconds, the same value as created.
     */
    public final long lastChanged;
    public final UUID uuid;
    /**
     * Stored in JSON as 1 or 0 and read back as true for any value above zero.
     */
    public final boolean active;
    /**
     * Creation time in seconds since the epoch, which getCreatedText scales to milliseconds before
     * formatting.
     */
    public final int created;
    /**
     * For new records this is taken from the current session's pid. parse defaults it to 0 when
     * the key is absent.
     */
    public final int pid;

    /**
     * The place the facility belongs to, plus two path strings describing that place. setPlace
     * refreshes all three together from the selected place node.
     */
    public final UUID workplaceUuid;
    public final String workplacePath;
    public final String workplaceUuidPath;
    /**
     * Floor name and coordinates on a map. parse defaults them to "" and 0.0 when missing, and
     * setPosition replaces all three at once.
     */
    public final String map_floor;
    public final double map_x;
    public final double map_y;
    /**
     * One of the STATUS_* codes, and condition below one of the CONDITION_* codes.
     */
    public final int status;
    public final int condition;
    public final String name;
    public final String comment;
    public final String inventoryNo;
    public final String barcode;
    /**
     * Each dimension has its own unit string. setDimensions replaces all six together and compares
     * the doubles with exact equality.
     */
    public final double length;
    public final double width;
    public final double height;
    public final String length_unit;
    public final String width_unit;
    public final String height_unit;
    /**
     * Free-text values addressed by number through getDynField and setDynField. The new records
     * built by getNew start them all as empty strings.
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
     * True once any of the copy-and-change helpers has produced this instance. getNew and
     * copyToNew also start with it set to true.
     */
    public final boolean changed;
    /**
     * Serialized as 1 or 0. The helpers carry it over unchanged, and the new records built by
     * getNew and copyToNew get it as true.
     */
    public final boolean editAble;
    /**
     * Comma-separated numeric image ids. Empty segments are tolerated by getImageList, but a
     * non-numeric segment makes it throw.
     */
    public final String imgIds;
    public final int firstImg;

    /**
     * The only mutable state in the object. unParse does not write it, and every constructor call
     * resets it, so copy, the set* helpers and parse all yield auditCnt 0, auditNextValidUntil 0
     * and facilityType null. Callers must set it again with the chained setters after each
     * rebuild.
     */
    public long auditCnt;
    public long auditNextValidUntil;
    public FacilityType facilityType;



    /**
     * The argument order here is relied on by parse, copy, setPlace, every set* helper,
     * setJsonTemplate, copyToNew and getNew, all of which pass values by position. A new parameter
     * therefore has to be threaded through every one of those calls, and because many neighbours
     * share a type (String, int, double), a wrong position still compiles.
     */
    public Facility(int FAID, long lastChanged, UUID uuid, boolean active, int created, int pid, UUID workplaceUuid, String workplaceUuidPath, String workplacePath, String map_floor, double map_x, double map_y, int status, int FATID, int condition, String name, String comment, String inventoryNo, String barcode, double length, double width, double height, String length_unit, String width_unit, String height_unit, String dyn1, String dyn2, String dyn3, String dyn4, String dyn5, String dyn6, String dyn7, String dyn8, String dyn9, String dyn10, String dyn11, String dyn12, String dyn13, String dyn14, String dyn15, String dyn16, String dyn17, String dyn18, String dyn19, String dyn20, int firstImg, String imgIds, boolean changed, boolean editAble) {
        this.auditCnt = 0;
        this.auditNextValidUntil = 0;
        this.facilityType = null;
        this.FAID = FAID;
        this.lastChanged = lastChanged;
        this.uuid = uuid;
        this.active = active;
        this.created = created;
        this.pid = pid;
        this.map_floor = map_floor;
        this.map_x = map_x;
        this.map_y = map_y;
        this.workplaceUuid = workplaceUuid;
        this.workplaceUuidPath = workplaceUuidPath;
        this.workplacePath = workplacePath;
        this.status = status;
        this.FATID = FATID;
        this.condition = condition;
        this.name = name;
        this.comment = comment;
        this.inventoryNo = inventoryNo;
        this.barcode = barcode;
        this.length = length;
        this.width = width;
        this.height = height;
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
     * Returns this so the call can be chained after a constructor or parse, for example
     * parse(jo).setAuditCnt(3).setAuditNextValidUntil(t).
     */
    public Facility setAuditNextValidUntil(long validUntil) {
        this.auditNextValidUntil = validUntil;
        return this;
    }

    public Facility setAuditCnt(long cnt) {
        this.auditCnt = cnt;
        return this;
    }

    /**
     * The type object is attached after construction and is lost on any copy or set* rebuild, so
     * it must be set again on the returned instance.
     */
    public Facility setFacilityType(FacilityType type) {
        this.facilityType = type;
        return this;
    }

    /**
     * Writes every persisted field under the same keys parse reads, so parse(unParse()) rebuilds
     * an equal record apart from the audit fields and facility type. put with a double throws
     * JSONException when map_x, map_y or a dimension is NaN or infinite, which is how this method
     * can fail.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_fac = new JSONObject();
        jo_fac.put(KEY_FAID, FAID);
        jo_fac.put(KEY_LAST_CHANGED, lastChanged);
        jo_fac.put(KEY_UUID, uuid);
        // The boolean is written as 1 or 0 because parse reads it with getInt(...) > 0, and true
        // or false there would make getInt fail.
        jo_fac.put(KEY_ACTIVE, active ? 1 : 0);
        jo_fac.put(KEY_CREATED, created);
        jo_fac.put(KEY_PID, pid);
        jo_fac.put(KEY_MAP_FLOOR, map_floor);
        jo_fac.put(KEY_MAP_X, map_x);
        jo_fac.put(KEY_MAP_Y, map_y);
        jo_fac.put(KEY_WORKPLACE_UUID, workplaceUuid);
        // The UUID path goes under "workplacePath" and the readable path under "workplacePath_",
        // matching the constructor arguments parse passes in the same order.
        jo_fac.put(KEY_WORKPLACE_UUID_PATH, workplaceUuidPath);
        jo_fac.put(KEY_WORKPLACE_PATH, workplacePath);
        jo_fac.put(KEY_STATUS, status);
        jo_fac.put(KEY_FATID, FATID);
        jo_fac.put(KEY_CONDITION, condition);
        jo_fac.put(KEY_NAME, name);
        jo_fac.put(KEY_COMMENT, comment);
        jo_fac.put(KEY_INVENTORY_NO, inventoryNo);
        jo_fac.put(KEY_BARCODE, barcode);
        jo_fac.put(KEY_LENGTH, length);
        jo_fac.put(KEY_WIDTH, width);
        jo_fac.put(KEY_HEIGHT, height);
        jo_fac.put(KEY_LENGTH_UNIT, length_unit);
        jo_fac.put(KEY_WIDTH_UNIT, width_unit);
        jo_fac.put(KEY_HEIGHT_UNIT, height_unit);

        jo_fac.put(KEY_DYN1, dyn1);
        jo_fac.put(KEY_DYN2, dyn2);
        jo_fac.put(KEY_DYN3, dyn3);
        jo_fac.put(KEY_DYN4, dyn4);
        jo_fac.put(KEY_DYN5, dyn5);
        jo_fac.put(KEY_DYN6, dyn6);
        jo_fac.put(KEY_DYN7, dyn7);
        jo_fac.put(KEY_DYN8, dyn8);
        jo_fac.put(KEY_DYN9, dyn9);
        jo_fac.put(KEY_DYN10, dyn10);
        jo_fac.put(KEY_DYN11, dyn11);
        jo_fac.put(KEY_DYN12, dyn12);
        jo_fac.put(KEY_DYN13, dyn13);
        jo_fac.put(KEY_DYN14, dyn14);
        jo_fac.put(KEY_DYN15, dyn15);
        jo_fac.put(KEY_DYN16, dyn16);
        jo_fac.put(KEY_DYN17, dyn17);
        jo_fac.put(KEY_DYN18, dyn18);
        jo_fac.put(KEY_DYN19, dyn19);
        jo_fac.put(KEY_DYN20, dyn20);

        jo_fac.put(KEY_IMG_IDS, imgIds);
        jo_fac.put(KEY_FIRST_IMG, firstImg);
        // changed and editAble are also written as 1 or 0 so that parse can read them with
        // getInt(...) > 0.
        jo_fac.put(KEY_CHANGED, changed?1:0);
        jo_fac.put(KEY_EDIT_ABLE, editAble?1:0);
        return jo_fac;
    }

    /**
     * Wraps parse for a raw string. Malformed JSON or a missing required key prints the stack
     * trace and yields null, so callers must check for null. UUID.fromString failures are not
     * JSONException, so a badly formed uuid string still propagates as IllegalArgumentException.
     */
    public static Facility fromJsonString(String jsonFac)  {
        try {
            return parse(new JSONObject(jsonFac));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only uuid, pid, workplaceUuid, map_floor, map_x, map_y, comment and changed are optional.
     * Every other key is read with a get* call that throws JSONException when it is absent or the
     * wrong type. Missing uuid and workplaceUuid fall back to UUID_EMPTY before UUID.fromString
     * runs. The argument order must match the constructor exactly.
     */
    public static Facility parse(JSONObject jo_fac) throws JSONException {
        return new Facility(jo_fac.getInt(KEY_FAID), jo_fac.getLong(KEY_LAST_CHANGED), UUID.fromString(jo_fac.optString(KEY_UUID, UUID_EMPTY)), jo_fac.getInt(KEY_ACTIVE)>0, jo_fac.getInt(KEY_CREATED), jo_fac.optInt(KEY_PID, 0), UUID.fromString(jo_fac.optString(KEY_WORKPLACE_UUID, UUID_EMPTY)), jo_fac.getString(KEY_WORKPLACE_UUID_PATH), jo_fac.getString(KEY_WORKPLACE_PATH), jo_fac.optString(KEY_MAP_FLOOR, ""), jo_fac.optDouble(KEY_MAP_X, 0.), jo_fac.optDouble(KEY_MAP_Y, 0.), jo_fac.getInt(KEY_STATUS), jo_fac.getInt(KEY_FATID), jo_fac.getInt(KEY_CONDITION), jo_fac.getString(KEY_NAME), jo_fac.optString(KEY_COMMENT), jo_fac.getString(KEY_INVENTORY_NO), jo_fac.getString(KEY_BARCODE), jo_fac.getDouble(KEY_LENGTH), jo_fac.getDouble(KEY_WIDTH), jo_fac.getDouble(KEY_HEIGHT), jo_fac.getString(KEY_LENGTH_UNIT), jo_fac.getString(KEY_WIDTH_UNIT), jo_fac.getString(KEY_HEIGHT_UNIT), jo_fac.getString(KEY_DYN1), jo_fac.getString(KEY_DYN2), jo_fac.getString(KEY_DYN3), jo_fac.getString(KEY_DYN4), jo_fac.getString(KEY_DYN5), jo_fac.getString(KEY_DYN6), jo_fac.getString(KEY_DYN7), jo_fac.getString(KEY_DYN8), jo_fac.getString(KEY_DYN9), jo_fac.getString(KEY_DYN10), jo_fac.getString(KEY_DYN11), jo_fac.getString(KEY_DYN12), jo_fac.getString(KEY_DYN13), jo_fac.getString(KEY_DYN14), jo_fac.getString(KEY_DYN15), jo_fac.getString(KEY_DYN16), jo_fac.getString(KEY_DYN17), jo_fac.getString(KEY_DYN18), jo_fac.getString(KEY_DYN19), jo_fac.getString(KEY_DYN20), jo_fac.getInt(KEY_FIRST_IMG), jo_fac.getString(KEY_IMG_IDS), jo_fac.has(KEY_CHANGED) && jo_fac.getInt(KEY_CHANGED) > 0, jo_fac.getInt(KEY_EDIT_ABLE) > 0);
    }


    /**
     * Maps a status code to its localized label through the Context's string resources. Codes
     * outside the nine STATUS_* values fall through to the same text as STATUS_UNKNOWN, so a code
     * of 42 reads as unknown.
     */
    public static String getStatusFromID(Context c, int statusId) {
        switch (statusId) {
            case Facility.STATUS_CONFIRMED:
                return c.getString(R.string.furniture_status_confirmed);
            case Facility.STATUS_INSTALLED:
                return c.getString(R.string.furniture_status_installed);
            case Facility.STATUS_DELIVERED:
                return c.getString(R.string.furniture_status_delivered);
            case Facility.STATUS_SENT:
                return c.getString(R.string.furniture_status_sent);
            case Facility.STATUS_READY:
                return c.getString(R.string.furniture_status_ready);
            case Facility.STATUS_ORDERED:
                return c.getString(R.string.furniture_status_ordered);
            case Facility.STATUS_PLANNED:
                return c.getString(R.string.furniture_status_planned);
            case Facility.STATUS_UNKNOWN:
                return c.getString(R.string.furniture_status_unknown);
            case Facility.STATUS_LOST:
                return c.getString(R.string.furniture_status_lost);
            default:
                return c.getString(R.string.furniture_status_unknown);
        }
    }

    /**
     * Maps a condition code to its localized label. Any value outside 0 to 3 shows the
     * unknown-condition text.
     */
    public static String getConditionFromID(Context c, int conditionId) {
        switch (conditionId) {
            case Facility.CONDITION_OK:
                return c.getString(R.string.furniture_condition_ok);
            case Facility.CONDITION_DAMAGED:
                return c.getString(R.string.furniture_condition_damaged);
            case Facility.CONDITION_UNUSABLE:
                return c.getString(R.string.furniture_condition_unusable);
            case Facility.CONDITION_UNKNOWN:
                return c.getString(R.string.furniture_condition_unknown);
            default:
                return c.getString(R.string.furniture_condition_unknown);
        }

    }

    /**
     * Builds a field-by-field duplicate with the same id, uuid and changed flag. The audit fields
     * and facilityType are not carried over.
     */
    public Facility copy() {
        return new Facility(FAID, lastChanged, uuid, active, created, pid, workplaceUuid, workplaceUuidPath, workplacePath, map_floor, map_x, map_y, status, FATID, condition, name, comment, inventoryNo, barcode, length, width, height, length_unit, width_unit, height_unit, dyn1, dyn2, dyn3, dyn4, dyn5, dyn6, dyn7, dyn8, dyn9, dyn10, dyn11, dyn12, dyn13, dyn14, dyn15, dyn16, dyn17, dyn18, dyn19, dyn20, firstImg, imgIds, changed, editAble);
    }
    /**
     * Moves the facility to the place currently selected in the tree. It rebuilds the record with
     * the place's uuid and both path strings and marks it changed. Map floor and coordinates are
     * kept as they were.
     */
    public static Facility setPlace(Facility f, Context c, PlaceSelectionTree workplaceList) {
        if (f.uuid == workplaceList.selected.uuid) return f;
        // Both strings are derived by PlaceHandler from the selected node: the UUID path becomes
        // workplaceUuidPath and the readable path becomes workplacePath, matching the
        // constructor's argument order.
        String pathUuidString = PlaceHandler.getUuidPath(c, workplaceList.selected);
        String placePathString = PlaceHandler.getReadablePath(c, workplaceList.selected);
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, workplaceList.selected.uuid, pathUuidString, placePathString, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }

    /**
     * Returns f itself when the name is equal, so the changed flag stays as it was. Otherwise it
     * returns a new record with the name replaced and changed true. value must not be null because
     * equals is called on it.
     */
    public static Facility setName(Facility f, String value) {
        if (value.equals(f.name)) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, value, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }

    /**
     * Same pattern as setName, applied to the comment: an equal value keeps f unchanged, and
     * anything else rebuilds the record with changed true.
     */
    public static Facility setComment(Facility f, String value) {
        if (value.equals(f.comment)) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, value, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }

    /**
     * Replaces only the barcode. The barcode feeds getStatusColor only through the caller-supplied
     * barCodeOk flag, which this helper does not compute.
     */
    public static Facility setBarcode(Facility f, String value) {
        if (value.equals(f.barcode)) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, value, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }
    /**
     * Replaces only the inventory number, with the same equality shortcut and null precondition as
     * the other String setters.
     */
    public static Facility setInventoryNo(Facility f, String value) {
        if (value.equals(f.inventoryNo)) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, value, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }


    /**
     * All six values must match for the shortcut to return f. A length of 1.0 with unit "m"
     * against a stored 1.0 with "cm" still counts as a change because the units differ. The
     * doubles are compared with ==, so 0.1+0.2 and 0.3 would count as different.
     */
    public static Facility setDimensions(Facility f, CnpDimensionsDialog.Dimensions dimensions) {
        if (   dimensions.length.doubleValue() == f.length
                && dimensions.width.doubleValue() == f.width
                && dimensions.height.doubleValue() == f.height
                && dimensions.lengthUnit.equals(f.length_unit)
                && dimensions.widthUnit.equals(f.width_unit)
                && dimensions.heightUnit.equals(f.height_unit)

                ) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, dimensions.length, dimensions.width, dimensions.height, dimensions.lengthUnit, dimensions.widthUnit, dimensions.heightUnit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }

    /**
     * Any int is accepted, including values outside the STATUS_* codes, which the label and colour
     * helpers then show as unknown.
     */
    public static Facility setStatus(Facility f, int value) {
        if (value == f.status) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, value, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }

    /**
     * Replaces only the facility type id. The attached facilityType object is not updated, and
     * like every rebuild it comes back as null.
     */
    public static Facility setFATID(Facility f, int value) {
        if (value == f.FATID) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, value, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }


    public static Facility setCondition(Facility f, int value) {
        if (value == f.condition) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, value, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }

    /**
     * Changes only which id is marked first. imgIds is left as is, so the id need not appear in
     * that list.
     */
    public static Facility setFirstImg(Facility f, int value) {
        if (value == f.firstImg) return f;
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, value, f.imgIds, true, f.editAble);
    }

    /**
     * Unlike most setters there is no equality check, so even the same floor and coordinates
     * produce a new instance marked changed.
     */
    public static Facility setPosition(Facility f, String level, double x, double y) {
        return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, level, x, y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
    }


    /**
     * Numbers 1 to 20 select dyn1 to dyn20. Any other number, including 0 and 21, yields an empty
     * string, so a missing slot looks the same as an empty one.
     */
    public static String getDynField(Facility f, int dynField) {
        switch(dynField) {
            case 1:
                return f.dyn1;
            case 2:
                return f.dyn2;
            case 3:
                return f.dyn3;
            case 4:
                return f.dyn4;
            case 5:
                return f.dyn5;
            case 6:
                return f.dyn6;
            case 7:
                return f.dyn7;
            case 8:
                return f.dyn8;
            case 9:
                return f.dyn9;
            case 10:
                return f.dyn10;
            case 11:
                return f.dyn11;
            case 12:
                return f.dyn12;
            case 13:
                return f.dyn13;
            case 14:
                return f.dyn14;
            case 15:
                return f.dyn15;
            case 16:
                return f.dyn16;
            case 17:
                return f.dyn17;
            case 18:
                return f.dyn18;
            case 19:
                return f.dyn19;
            case 20:
                return f.dyn20;
        }
        return "";
    }
    /**
     * There is no equality shortcut, so setting the current value still returns a new instance
     * with changed true.
     */
    public static Facility setDynField(Facility f, int dynField, String value) {
        switch(dynField) {
            case 1:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, value, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 2:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, value, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 3:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, value, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 4:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, value, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 5:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, value, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 6:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, value, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 7:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, value, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 8:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, value, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 9:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, value, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 10:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, value, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 11:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, value, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 12:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, value, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 13:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, value, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 14:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, value, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 15:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, value, f.dyn16, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 16:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, value, f.dyn17, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 17:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, value, f.dyn18, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 18:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, value, f.dyn19, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 19:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, value, f.dyn20, f.firstImg, f.imgIds, true, f.editAble);
            case 20:
                return new Facility(f.FAID, f.lastChanged, f.uuid, f.active, f.created, f.pid, f.workplaceUuid, f.workplaceUuidPath, f.workplacePath, f.map_floor, f.map_x, f.map_y, f.status, f.FATID, f.condition, f.name, f.comment, f.inventoryNo, f.barcode, f.length, f.width, f.height, f.length_unit, f.width_unit, f.height_unit, f.dyn1, f.dyn2, f.dyn3, f.dyn4, f.dyn5, f.dyn6, f.dyn7, f.dyn8, f.dyn9, f.dyn10, f.dyn11, f.dyn12, f.dyn13, f.dyn14, f.dyn15, f.dyn16, f.dyn17, f.dyn18, f.dyn19, value, f.firstImg, f.imgIds, true, f.editAble);
        }
        // A field number outside 1 to 20 returns null rather than f, so callers passing a computed
        // index must check the result before using it.
        return null;
    }

    /**
     * Overlays a template JSON string onto fac. Only status, FATID, condition, name, comment and
     * the twenty dyn fields are taken, each falling back to the current value when its key is
     * absent. Identity, place, position, inventory number, barcode, dimensions and images are
     * always kept.
     */
    public static Facility setJsonTemplate(Facility fac, String value) {
        try {
            JSONObject jo_template = new JSONObject(value);
            // Even a template of {} rebuilds the record with changed true, because the fallbacks
            // reproduce the old values but the flag is forced.
            return new Facility(fac.FAID, fac.lastChanged, fac.uuid, fac.active, fac.created, fac.pid, fac.workplaceUuid, fac.workplaceUuidPath, fac.workplacePath, fac.map_floor, fac.map_x, fac.map_y, jo_template.optInt(KEY_STATUS, fac.status), jo_template.optInt(KEY_FATID, fac.FATID), jo_template.optInt(KEY_CONDITION, fac.condition), jo_template.optString(KEY_NAME, fac.name), jo_template.optString(KEY_COMMENT, fac.comment), fac.inventoryNo, fac.barcode, fac.length, fac.width, fac.height, fac.length_unit, fac.width_unit, fac.height_unit, jo_template.optString(KEY_DYN1, fac.dyn1), jo_template.optString(KEY_DYN2, fac.dyn2), jo_template.optString(KEY_DYN3, fac.dyn3), jo_template.optString(KEY_DYN4, fac.dyn4), jo_template.optString(KEY_DYN5, fac.dyn5), jo_template.optString(KEY_DYN6, fac.dyn6), jo_template.optString(KEY_DYN7, fac.dyn7), jo_template.optString(KEY_DYN8, fac.dyn8), jo_template.optString(KEY_DYN9, fac.dyn9), jo_template.optString(KEY_DYN10, fac.dyn10), jo_template.optString(KEY_DYN11, fac.dyn11), jo_template.optString(KEY_DYN12, fac.dyn12), jo_template.optString(KEY_DYN13, fac.dyn13), jo_template.optString(KEY_DYN14, fac.dyn14), jo_template.optString(KEY_DYN15, fac.dyn15), jo_template.optString(KEY_DYN16, fac.dyn16), jo_template.optString(KEY_DYN17, fac.dyn17), jo_template.optString(KEY_DYN18, fac.dyn18), jo_template.optString(KEY_DYN19, fac.dyn19), jo_template.optString(KEY_DYN20, fac.dyn20), fac.firstImg, fac.imgIds, true, fac.editAble);

        } catch (JSONException e) {
            // A template that is not valid JSON returns fac untouched, including its changed flag
            // and audit fields.
            return fac;
        }
    }




    /**
     * Fills in only the uuid placeholder and leaves _ID_ in place, so a uuid u gives
     * "Facility|u|_ID_" for the caller to complete.
     */
    public String getNewImagePath() {
        return CNP_IMG_PATH.replace( "_UUID_", uuid.toString() );
    }

    /**
     * The status and condition parameters are Integer and are unboxed by the comparisons and
     * switch, so null throws. With a nonzero status a missing barcode overrides everything else.
     * For example, status 3 with barCodeOk false gives the barcode-missing colour, while status 0
     * with barCodeOk false still reaches the switch.
     */
    public static int getStatusColor(Context c, Integer status, Integer condition, boolean barCodeOk) {
        if( status != 0 && !barCodeOk) {
            return c.getResources().getColor(R.color.furniture_barcodemissing);
        }
        switch (status) {
            case Facility.STATUS_UNKNOWN:
                return c.getResources().getColor(R.color.furniture_unknown);
            case Facility.STATUS_PLANNED:
            case Facility.STATUS_ORDERED:
            case Facility.STATUS_READY:
            case Facility.STATUS_INSTALLED:
                // Planned, ordered, ready and installed show the progress colour only when a
                // condition other than 0 is recorded. Status 6 with condition 2 is progress, and
                // status 6 with condition 0 falls back to unknown.
                if (condition!=0) {
                    return c.getResources().getColor(R.color.furniture_progress);
                }
                return c.getResources().getColor(R.color.furniture_unknown);
            case Facility.STATUS_CONFIRMED:
                return c.getResources().getColor(R.color.furniture_ok);
        }
        // Status codes not listed in the switch, such as STATUS_SENT, STATUS_DELIVERED and
        // STATUS_LOST, reach this line and show the unknown colour.
        return c.getResources().getColor(R.color.furniture_unknown);
    }

    /**
     * created is in seconds, so it is widened to long before multiplying by 1000. With int
     * arithmetic, any value above about 2.1 million would overflow. For example, created 90
     * becomes 90000 ms.
     */
    public String getCreatedText() {
        return _simpleDateTimeFormat.format(new Date(((long)created)*1000));
    }

    /**
     * Creates a duplicate as a new record: it gets a new id, a random uuid, the current time for
     * lastChanged and created, the session pid, active true and changed true. Inventory number and
     * barcode are cleared, and everything else, including place, position, dyn fields and image
     * ids, is copied from oldFaInfo.
     */
    public static Facility copyToNew(Context context, Facility oldFaInfo) {
        // Current time in whole seconds, narrowed to int. The same value is used for both
        // lastChanged and created.
        int timestamp = (int) ((new Date()).getTime()/1000);
        // Depends on FacilityHandler handing out an unused id for this Context, and the long
        // result is narrowed to int.
        int faId = (int)FacilityHandler.getNextNewId(context);
        int pid = (int)PreferencesStore.getSession(context).pid;
        PreferencesStore.getSession(context);
        return new Facility(faId , timestamp, UUID.randomUUID(), true , timestamp, pid, oldFaInfo.workplaceUuid, oldFaInfo.workplaceUuidPath, oldFaInfo.workplacePath, oldFaInfo.map_floor, oldFaInfo.map_x, oldFaInfo.map_y, oldFaInfo.status, oldFaInfo.FATID, oldFaInfo.condition, oldFaInfo.name, oldFaInfo.comment, "", "", oldFaInfo.length, oldFaInfo.width, oldFaInfo.height, oldFaInfo.length_unit, oldFaInfo.width_unit, oldFaInfo.height_unit, oldFaInfo.dyn1, oldFaInfo.dyn2, oldFaInfo.dyn3, oldFaInfo.dyn4, oldFaInfo.dyn5, oldFaInfo.dyn6, oldFaInfo.dyn7, oldFaInfo.dyn8, oldFaInfo.dyn9, oldFaInfo.dyn10, oldFaInfo.dyn11, oldFaInfo.dyn12, oldFaInfo.dyn13, oldFaInfo.dyn14, oldFaInfo.dyn15, oldFaInfo.dyn16, oldFaInfo.dyn17, oldFaInfo.dyn18, oldFaInfo.dyn19, oldFaInfo.dyn20, oldFaInfo.firstImg, oldFaInfo.imgIds, true, oldFaInfo.editAble);
    }
    /**
     * Builds a blank facility at the given floor and coordinates inside the given place, using the
     * same id, time and session sources as copyToNew.
     */
    public static Facility getNew(Context context, String level, double x, double y, UUID placeUuid, String uuidPath, String readablePath) {
        int timestamp = (int) ((new Date()).getTime()/1000);
        int faId = (int)FacilityHandler.getNextNewId(context);
        int pid = (int)PreferencesStore.getSession(context).pid;
        CnpSession session = PreferencesStore.getSession(context);
        // Builds a HISTORY_TYPE_CREATE entry keyed by the creation timestamp, holding the
        // session's uid, pid and user name with empty text.
        addHistoryEntry(new JSONObject(), HISTORY_TYPE_CREATE, timestamp, session.uid, session.pid, session.userName, "");
        // Defaults by position: status, FATID and condition 0; name, comment, inventory number and
        // barcode empty; dimensions 0 with empty units; all dyn fields empty; firstImg 0; imgIds
        // empty; changed and editAble true.
        return new Facility(faId ,  timestamp, UUID.randomUUID(), true, timestamp, pid, placeUuid, uuidPath, readablePath, level, x, y,0,0, 0, "", "", "", "", 0, 0, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 0, "", true, true);
    }

    /**
     * Values stored, as strings, in the type field of a history entry.
     */
    public static final int HISTORY_TYPE_CREATE = 1;
    public static final int HISTORY_TYPE_ADD_NOTE = 2;
    public static final int HISTORY_TYPE_CHANGED = 3;
    public static final int HISTORY_TYPE_NEW_IMAGE = 4;
    public static final int HISTORY_TYPE_STATE_CHANGE = 5;
    public static final int HISTORY_TYPE_STATE_DELETE = 9;
    /**
     * All-zero UUID string that parse passes to UUID.fromString when a uuid key is absent, so that
     * a missing value still produces a UUID object.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    /**
     * Adds one entry to oldHistory and returns the whole object as a JSON string. The object
     * passed in is changed in place, so the caller's JSONObject also contains the new entry.
     */
    private static String addHistoryEntry(JSONObject oldHistory, int type, long ts, long uid, long pid, String userName, String comment) {
        try {

            JSONObject newEntry = new JSONObject();
            newEntry.put(KEY_HISTORY_TEXT, ""+comment);
            newEntry.put(KEY_HISTORY_USER, ""+userName);
            newEntry.put(KEY_HISTORY_DATE, ""+ts);
            newEntry.put(KEY_HISTORY_TYPE, ""+type);
            newEntry.put(KEY_HISTORY_UID, ""+uid);
            newEntry.put(KEY_HISTORY_PID, ""+pid);
            // Entries are keyed by their timestamp as a string, so two entries with the same ts in
            // one object overwrite each other and only the last one is kept.
            oldHistory.put(""+ts, newEntry);
            return oldHistory.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the entry throws JSONException. The caller then gets an empty
        // string instead of a history.
        return "";
    }



    /**
     * Fills the uuid and puts a "%" where the image id goes, so the result differs from
     * getNewImagePath only in that one character.
     */
    public String getImagePath() {
        return CNP_IMG_PATH.replace( "_UUID_", uuid.toString()).replace("_ID_","%");
    }

    /**
     * Splits imgIds on commas and skips empty pieces, so "3,,7" and "3,7," both yield images 3 and
     * 7. An empty imgIds yields an empty list.
     */
    public List<CnpImage> getImageList() {
        ArrayList<CnpImage> imgs = new ArrayList<CnpImage>();
        for(String s : imgIds.split(",") ) {
            if(!s.isEmpty()) {
                // Integer.valueOf throws NumberFormatException for a non-numeric piece, which
                // aborts the whole list. Each image path is the template with both the uuid and
                // that piece filled in, for example "Facility|u|3".
                imgs.add(new CnpImage(Integer.valueOf(s), CNP_IMG_PATH.replace("_UUID_", uuid.toString()).replace("_ID_", s), "", 0, 0));
            }
        }
        return imgs;
    }


    @Override
    public String toString() {
        // Lists most fields for logging, but pid, the audit fields and facilityType are not
        // included.
        return "Facility{" +
                "FAID=" + FAID +
                ", FATID=" + FATID +
                ", lastChanged=" + lastChanged +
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
                ", comment='" + comment + '\'' +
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
