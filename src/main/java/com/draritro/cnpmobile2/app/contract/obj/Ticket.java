/*
 * Holds one ticket as a value whose public final fields are set only through the 35-argument
 * constructor. The static set methods return the same instance when the value is unchanged;
 * otherwise they build a new Ticket with lastChanged set to the current epoch second and changed
 * set to true. Tickets move between JSON through unParse and parse, which use the KEY_ constants,
 * and database rows through toContentValues, which writes a few columns plus the whole JSON as
 * payload. The history field is JSON text keyed by epoch-second strings; getNew and addMessage
 * extend it through addHistoryEntry, and getHistoryText and getHistoryEntries read it back.
 * Timestamps are whole seconds and are multiplied by 1000 only when they are formatted for
 * display.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
import com.draritro.cnpmobile2.app.contract.PlaceSelectionTree;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.db.DbTickets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the two formatter fields, every field is public and final, so a ticket never changes
 * after construction. Code that wants a different value must keep the instance returned by a set
 * method and drop the old one. Each instance gets its own pair of SimpleDateFormat objects, which
 * use the device's default locale and time zone.
 */
public class Ticket {
    /**
     * Default for every UUID field that has no value: getEmptyTicket, getNew and parse fall back
     * to it. This keeps those fields non-null, which matters because unParse, toContentValues and
     * the UUID set methods call toString or equals on them.
     */
    public static final String     UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    /**
     * Date-only pattern, used only by getDueDateText.
     */
    private SimpleDateFormat       _simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Minute-precision pattern used for creation time, last change and every history line.
     */
    private SimpleDateFormat       _simpleDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The status codes are not contiguous: closed is 0, new 1, progress 2, solved 9 and confirmed
     * 10. Each switch in the status helpers sends any other value to its default branch, so
     * inserting a new code means updating getStatusColor, getStatusText and getStatusDrawable.
     */
    public static final int        STATUS_NEW = 1;
    public static final int        STATUS_PROGRESS = 2;
    public static final int        STATUS_SOLVED = 9;
    public static final int        STATUS_CLOSED = 0;
    public static final int        STATUS_CONFIRMED = 10;
    /**
     * Priorities run from 1 to 5. A value outside that range, such as the 0 that getEmptyTicket
     * sets, takes the default branch in getPriorityText and getPriorityDrawable.
     */
    public static final int        PRIORITY_HIGH = 1;
    public static final int        PRIORITY_MEDIUM = 2;
    public static final int        PRIORITY_LOW = 3;
    public static final int        PRIORITY_VERYLOW = 4;
    public static final int        PRIORITY_IMPROVEMENT = 5;
    /**
     * Image path template. The literal tokens _UUID_ and _ID_ are replaced with the ticket uuid
     * and an image id, and '|' separates the parts. getImageList fills both tokens, while
     * getNewImagePath fills only _UUID_.
     */
    public static final String     CNP_IMG_PATH = "Tickets|_UUID_|_ID_";
    /**
     * The KEY_ strings below are the JSON field names that unParse writes and parse reads.
     * Renaming one changes the payload format, and payloads already stored under the old name
     * would then miss that key in parse.
     */
    public static final String     KEY_INSTANCE = "instance";
    public static final String     KEY_UID = "uid";
    public static final String     KEY_TID = "tid";
    public static final String     KEY_UUID = "uuid";
    public static final String     KEY_TITLE = "title";
    public static final String     KEY_DESCRIPTION = "description";
    public static final String     KEY_MEASURE = "measure";
    public static final String     KEY_STATUS = "status";
    public static final String     KEY_CREATION_TIME = "created";
    public static final String     KEY_LAST_CHANGED = "lastChange";
    public static final String     KEY_FURNITURE_UUID = "furnitureUuid";
    public static final String     KEY_B1300_UUID = "b1300Uuid";
    public static final String     KEY_AUDIT_UUID = "auditUuid";
    public static final String     KEY_WP_CHECKPOINT_UUID = "wpCheckpointUuid";
    public static final String     KEY_FACILITY_UUID = "facilityUuid";
    public static final String     KEY_BUILDING_UUID = "buildingUuid";
    public static final String     KEY_WORKPLACE_UUID = "workplaceUuid";
    public static final String     KEY_WORKPLACE_READABLE_PATH = "workplaceReadablePath";
    public static final String     KEY_WORKPLACE_UUID_PATH = "workplacePath";
    public static final String     KEY_MAP_X = "map_x";
    public static final String     KEY_MAP_Y = "map_y";
    /**
     * The JSON key here is the same string as the map_floor column that toContentValues writes.
     * Most other keys differ from their column names.
     */
    public static final String     KEY_MAP_LEVEL = "map_floor";
    public static final String     KEY_HISTORY = "history";
    public static final String     KEY_ASSIGN_TYPE = "assigntype";
    public static final String     KEY_ASSIGN_SUB_TYPE = "assignsubtype";
    /**
     * KEY_TYPE and KEY_HISTORY_TYPE are both "type" but live at different levels: the first is a
     * top-level ticket field, the second a field inside each history entry.
     */
    public static final String     KEY_SUB_TYPE = "subtype";
    public static final String     KEY_TYPE = "type";
    public static final String     KEY_DUE_DATE = "dueDate";
    public static final String     KEY_IMG_IDS = "imgIds";
    public static final String     KEY_FIRST_IMG = "firstImgId";
    public static final String     KEY_PRIORITY = "prio";
    public static final String     KEY_ACTIVE = "active";
    public static final String     KEY_PID = "pid";
    public static final String     KEY_CHANGED = "changed";
    public static final String     KEY_EDIT_ABLE = "editAble";

    /** @noinspection WeakerAccess*/
    public static final int        HISTORY_TYPE_CREATE = 1;
    /** @noinspection WeakerAccess*/
    public static final int        HISTORY_TYPE_ADD_NOTE = 2;
    /** @noinspection WeakerAccess*/
    public static final int        HISTORY_TYPE_CHANGED = 3;
    /** @noinspection WeakerAccess*/
    public static final int        HISTORY_TYPE_NEW_IMAGE = 4;
    /** @noinspection WeakerAccess*/
    public static final int        HISTORY_TYPE_STATE_CHANGE = 5;
    /** @noinspection WeakerAccess*/
    public static final int        HISTORY_TYPE_STATE_DELETE = 9;

    /** @noinspection WeakerAccess*/
    public static final String KEY_HISTORY_UID = "UID";
    /** @noinspection WeakerAccess*/
    public static final String KEY_HISTORY_PID = "PID";
    /** @noinspection WeakerAccess*/
    public static final String KEY_HISTORY_DATE = "date";
    /** @noinspection WeakerAccess*/
    public static final String KEY_HISTORY_TYPE = "type";
    /** @noinspection WeakerAccess*/
    public static final String KEY_HISTORY_USER = "user";
    /** @noinspection WeakerAccess*/
    public static final String KEY_HISTORY_TEXT = "text";


    /**
     * Numeric id. toContentValues writes it as the DbTickets.PRI_ID column, and getNew takes it
     * from TicketHandler.getNextNewId.
     */
    public final int tid;
    /**
     * The ticket's own identity. It is written to JSON and to the uuid column, and it is
     * substituted into the image paths.
     */
    public final UUID uuid;
    /**
     * getNew sets this to 1. A value of 0 makes getStatusText report the deleted text whatever the
     * status is.
     */
    public final int active;
    public final String instance;
    /**
     * Epoch seconds. Every set method that produces a new ticket, and addMessage, resets it to the
     * current second.
     */
    public final long lastChanged;
    public final long uid;
    public final long pid;
    public final String title;
    public final String description;
    public final String measure;
    public final int status;
    public final int priority;
    public final long creationTime;
    public final long dueDate;
    public final String type;
    public final String subType;
    public final String assignType;
    public final String assignSubType;
    /**
     * Either an empty string or the text of a JSON object whose values are entry objects, keyed by
     * epoch-second strings.
     */
    public final String history;
    public final String mapLevel;
    /**
     * Stored as a double, but setMapPoint accepts floats, so values set through it carry float
     * precision.
     */
    public final double mapX;
    public final double mapY;
    /**
     * Compared by both setPlace overloads to decide whether anything changed. unParse and
     * toContentValues call toString on it.
     */
    public final UUID workplaceUuid;
    /**
     * Filled from the constructor argument uuidPath. toContentValues writes it to the
     * workplacePath column, while workplaceReadablePath reaches storage only inside the JSON
     * payload.
     */
    public final String workplacePath;
    public final String workplaceReadablePath;
    public final UUID buildingUuid;
    public final UUID furnitureUuid;
    public final UUID facilityUuid;
    public final UUID b1300Uuid;
    public final UUID wpCheckPointUuid;
    public final UUID auditUuid;
    /**
     * parse defaults this to 0 when the key is missing.
     */
    public final int firstImg;
    /**
     * Comma-separated image ids, for example "4,7". getImgIds and getImageList split and parse it,
     * and an empty string means no images.
     */
    public final String imgIds;
    /**
     * Set to true by getNew, getEmptyTicket and every effective change, and written to its column
     * as 1 or 0. Nothing in this class sets it back to false except parse, when the key is missing
     * or false.
     */
    public final boolean changed;
    /**
     * parse defaults this to false when the key is missing, while getNew and getEmptyTicket set it
     * to true.
     */
    public final boolean editAble;

    /**
     * Stores each argument as given and performs no checks, so null strings and UUIDs are accepted
     * here. They only fail later, for example in unParse, toContentValues or the set methods that
     * call equals on the old value. Note that the arguments uuidPath and readablePath land in
     * workplacePath and workplaceReadablePath.
     */
    public Ticket(int tid, UUID uuid, int active, String instance, long lastChanged, long uid, long pid, String title, String description, String measure, int status, int priority, long creationTime, long dueDate, String type, String subType, String assignType, String assignSubType, String history, String mapLevel, double mapX, double mapY, UUID workplaceUuid, String uuidPath, String readablePath, UUID buildingUuid, UUID furnitureUuid, UUID facilityUuid, UUID b1300Uuid, UUID wpCheckPointUuid, UUID auditUuid, int firstImg, String imgIds, boolean changed, boolean editable) {
        this.tid = tid;
        this.uuid = uuid;
        this.active = active;
        this.instance = instance;
        this.lastChanged = lastChanged;
        this.uid = uid;
        this.pid = pid;
        this.title = title;
        this.description = description;
        this.measure = measure;
        this.status = status;
        this.priority = priority;
        this.creationTime = creationTime;
        this.dueDate = dueDate;
        this.type = type;
        this.subType = subType;
        this.assignType = assignType;
        this.assignSubType = assignSubType;
        this.history = history;
        this.mapLevel = mapLevel;
        this.mapX = mapX;
        this.mapY = mapY;
        this.workplaceUuid = workplaceUuid;
        this.workplacePath = uuidPath;
        this.workplaceReadablePath = readablePath;
        this.buildingUuid = buildingUuid;
        this.furnitureUuid = furnitureUuid;
        this.facilityUuid = facilityUuid;
        this.b1300Uuid = b1300Uuid;
        this.wpCheckPointUuid = wpCheckPointUuid;
        this.auditUuid = auditUuid;
        this.firstImg = firstImg;
        this.imgIds = imgIds;
        this.changed = changed;
        this.editAble = editable;
    }

    /**
     * Builds a ticket that keeps only the given id and uuid. Every other text is empty except
     * instance "all" and the title "error empty payload", and every other UUID is UUID_EMPTY.
     * Traced through the helpers: active 0 makes getStatusText return the deleted text, status 0
     * equals STATUS_CLOSED and gives a grey color and circle, and priority 0 gives the unknown
     * text and the red exclamation drawable.
     */
    public static Ticket getEmptyTicket(int id, UUID uuid) {
        return new Ticket(
                id,
                uuid,
                0,
                "all",
                0,
                0,
                0,
                "error empty payload",
                "",
                "",
                0,
                0,
                0,
                0,
                "",
                "",
                "",
                "",
                "",
                "",
                0,
                0,
                UUID.fromString(UUID_EMPTY),
                "",
                "",
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                0,
                "",
                true,
                true
                );
    }

    /**
     * Writes all 35 fields under their KEY_ names. UUIDs become strings, numbers stay JSON numbers
     * and booleans stay booleans. A null UUID field throws NullPointerException at its toString
     * call. A null string field leaves its key out, because org.json's put removes the key on
     * null, and parse then throws for any of the required keys.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_TID, tid);
        // toString on each UUID field requires it to be non-null. Those fields are kept non-null
        // by defaulting to UUID_EMPTY.
        jo.put(KEY_UUID, uuid.toString());
        jo.put(KEY_ACTIVE, active);
        jo.put(KEY_INSTANCE, instance);
        jo.put(KEY_LAST_CHANGED, lastChanged);
        jo.put(KEY_UID, uid);
        jo.put(KEY_PID, pid);
        jo.put(KEY_TITLE, title);
        jo.put(KEY_DESCRIPTION, description);
        jo.put(KEY_MEASURE, measure);
        jo.put(KEY_STATUS, status);
        jo.put(KEY_PRIORITY, priority);
        jo.put(KEY_CREATION_TIME, creationTime);
        jo.put(KEY_DUE_DATE, dueDate);
        jo.put(KEY_TYPE, type);
        jo.put(KEY_SUB_TYPE, subType);
        jo.put(KEY_ASSIGN_TYPE, assignType);
        jo.put(KEY_ASSIGN_SUB_TYPE, assignSubType);
        jo.put(KEY_HISTORY, history);
        jo.put(KEY_MAP_LEVEL, mapLevel);
        // The map coordinates are written as doubles. If one is NaN or infinite, org.json's put
        // throws JSONException.
        jo.put(KEY_MAP_X, mapX);
        jo.put(KEY_MAP_Y, mapY);
        jo.put(KEY_WORKPLACE_UUID, workplaceUuid.toString());
        jo.put(KEY_WORKPLACE_UUID_PATH, workplacePath);
        jo.put(KEY_WORKPLACE_READABLE_PATH, workplaceReadablePath);
        jo.put(KEY_BUILDING_UUID, buildingUuid.toString());
        jo.put(KEY_FURNITURE_UUID, furnitureUuid.toString());
        jo.put(KEY_FACILITY_UUID, facilityUuid.toString());
        jo.put(KEY_B1300_UUID, b1300Uuid.toString());
        jo.put(KEY_WP_CHECKPOINT_UUID, wpCheckPointUuid.toString());
        jo.put(KEY_AUDIT_UUID, auditUuid.toString());
        jo.put(KEY_FIRST_IMG, firstImg);
        jo.put(KEY_IMG_IDS, imgIds);
        jo.put(KEY_CHANGED, changed);
        jo.put(KEY_EDIT_ABLE, editAble);
        // parse reads this object back into an equal Ticket, provided every required key is
        // present.
        return jo;
    }

    /**
     * Builds a database row with the id, a subset of fields as separate columns, and the full JSON
     * of the ticket in the payload column. The separate columns can serve as query keys, but only
     * the payload holds every field.
     */
    public static ContentValues toContentValues(Ticket ticket) {
        ContentValues cv = new ContentValues();
        cv.put(DbTickets.PRI_ID, ticket.tid);
        // Column names are literals here and several differ from the JSON keys, for example
        // workplace_uuid as a column against workplaceUuid in JSON. Changing them must follow the
        // table layout, not the KEY_ constants.
        cv.put("uuid", ticket.uuid.toString());
        cv.put("active", ticket.active);
        cv.put("lastChange", ticket.lastChanged);
        cv.put("status", ticket.status);
        cv.put("instance", ticket.instance);
        cv.put("map_floor", ticket.mapLevel);
        cv.put("workplace_uuid", ticket.workplaceUuid.toString());
        cv.put("workplacePath", ticket.workplacePath);
        cv.put("building_uuid", ticket.buildingUuid.toString());
        cv.put("furniture_uuid", ticket.furnitureUuid.toString());
        cv.put("facility_uuid", ticket.facilityUuid.toString());
        cv.put("b1300_uuid", ticket.b1300Uuid.toString());
        cv.put("wpcheckpoint_uuid", ticket.wpCheckPointUuid.toString());
        cv.put("audit_uuid", ticket.auditUuid.toString());
        // ContentValues has no boolean column type here, so the flag is stored as 1 or 0.
        cv.put("changed", ticket.changed ? 1 : 0);
        // If unParse throws, the exception is printed and the values are still returned, just
        // without a payload entry.
        try {
            cv.put("payload", ticket.unParse().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cv;
    }

    /**
     * Converts the ticket status to a color
     *
     * @param context
     *          App or activity context
     * @return
     *          the color for the status
     */
    public int getStatusColor(Context context) {
        // Maps the status to a color resource. For example, STATUS_CONFIRMED (10) and
        // STATUS_SOLVED (9) share green. STATUS_CLOSED (0) has no case of its own and falls into
        // the grey default together with unknown codes.
        int colorResId;
        switch (this.status) {
            case Ticket.STATUS_NEW:
                colorResId = R.color.ticket_status_red;
                break;
            case Ticket.STATUS_PROGRESS:
                colorResId = R.color.ticket_status_orange;
                break;
            case Ticket.STATUS_CONFIRMED:
            case Ticket.STATUS_SOLVED:
                colorResId = R.color.ticket_status_green;
                break;
            default:
                colorResId = R.color.ticket_status_grey;
                break;
        }
        // Resolves the resource id to a packed ARGB color int through the context's resources.
        return context.getResources().getColor(colorResId);
    }


    /**
     * Fills in only the uuid token, so for any ticket the result is "Tickets|" followed by its
     * uuid and then "|_ID_". The literal _ID_ token is left in the returned text.
     */
    public String getNewImagePath() {
       return CNP_IMG_PATH.replace("_UUID_", this.uuid.toString());
    }

    /**
     * The keys from tid through history are read with getInt, getLong or getString, so a missing
     * one throws JSONException; getInt and getLong also accept numeric strings. The keys from map
     * level onward are optional and fall back to "", 0, UUID_EMPTY or false. A malformed UUID
     * string makes UUID.fromString throw IllegalArgumentException, which the JSONException in the
     * signature does not cover.
     */
    public static Ticket parse(JSONObject jo_furn) throws JSONException {
        return new Ticket(
                jo_furn.getInt(KEY_TID),
                UUID.fromString(jo_furn.getString(KEY_UUID)),
                jo_furn.getInt(KEY_ACTIVE),
                jo_furn.getString(KEY_INSTANCE),
                jo_furn.getLong(KEY_LAST_CHANGED),
                jo_furn.getLong(KEY_UID),
                jo_furn.getLong(KEY_PID),
                jo_furn.getString(KEY_TITLE),
                jo_furn.getString(KEY_DESCRIPTION),
                jo_furn.getString(KEY_MEASURE),
                jo_furn.getInt(KEY_STATUS),
                jo_furn.getInt(KEY_PRIORITY),
                jo_furn.getLong(KEY_CREATION_TIME),
                jo_furn.getLong(KEY_DUE_DATE),
                jo_furn.getString(KEY_TYPE),
                jo_furn.getString(KEY_SUB_TYPE),
                jo_furn.getString(KEY_ASSIGN_TYPE),
                jo_furn.getString(KEY_ASSIGN_SUB_TYPE),
                jo_furn.getString(KEY_HISTORY),
                jo_furn.optString(KEY_MAP_LEVEL, ""),
                jo_furn.optDouble(KEY_MAP_X, 0),
                jo_furn.optDouble(KEY_MAP_Y, 0),
                UUID.fromString(jo_furn.optString(KEY_WORKPLACE_UUID, UUID_EMPTY)),
                jo_furn.optString(KEY_WORKPLACE_UUID_PATH, ""),
                jo_furn.optString(KEY_WORKPLACE_READABLE_PATH, ""),
                UUID.fromString(jo_furn.optString(KEY_BUILDING_UUID, UUID_EMPTY)),
                UUID.fromString(jo_furn.optString(KEY_FURNITURE_UUID, UUID_EMPTY)),
                UUID.fromString(jo_furn.optString(KEY_FACILITY_UUID, UUID_EMPTY)),
                UUID.fromString(jo_furn.optString(KEY_B1300_UUID, UUID_EMPTY)),
                UUID.fromString(jo_furn.optString(KEY_WP_CHECKPOINT_UUID, UUID_EMPTY)),
                UUID.fromString(jo_furn.optString(KEY_AUDIT_UUID, UUID_EMPTY)),
                jo_furn.optInt(KEY_FIRST_IMG, 0),
                jo_furn.optString(KEY_IMG_IDS, ""),
                jo_furn.optBoolean(KEY_CHANGED, false),
                jo_furn.optBoolean(KEY_EDIT_ABLE, false)
        );
    }

    /**
     * Returns a new instance with the same field values and fresh formatters. Strings and UUIDs
     * are immutable, so sharing those references between the original and the copy is harmless,
     * and equals returns true for the pair.
     */
    public Ticket copy() {
        return new Ticket(
                tid,
                uuid,
                active,
                instance,
                lastChanged,
                uid,
                pid,
                title,
                description,
                measure,
                status,
                priority,
                creationTime,
                dueDate,
                type,
                subType,
                assignType,
                assignSubType,
                history,
                mapLevel,
                mapX,
                mapY,
                workplaceUuid,
                workplacePath,
                workplaceReadablePath,
                buildingUuid,
                furnitureUuid,
                facilityUuid,
                b1300Uuid,
                wpCheckPointUuid,
                auditUuid,
                firstImg,
                imgIds,
                changed,
                editAble
        );
    }

    /**
     * Builds a new local ticket: id from TicketHandler, a random UUID, active 1, empty title,
     * description and measure, STATUS_NEW and PRIORITY_MEDIUM. The creator's uid and pid come from
     * the stored session, the categories and place come from the arguments, and changed and
     * editable are both true. The six secondary UUIDs start as UUID_EMPTY, and there are no
     * images.
     */
    public static Ticket getNew(Context context, String instance, String category, String subCategory,
                                String assignCategory, String assignSubCategory, long dueDate, String mapLevel, double mapX, double mapY,
                                UUID placeUUID, String uuidPath, String readablePath) {
        // Current time in whole epoch seconds. It is used both for lastChanged and as the key of
        // the first history entry.
        long now = new Date().getTime() / 1000;
        // Narrowed to int with a cast. Any value TicketHandler returns outside the int range would
        // wrap.
        int newId = (int) TicketHandler.getNextNewId(context);
        // The session provides uid, pid and userName for both the ticket owner fields and the
        // history entry.
        CnpSession session = PreferencesStore.getSession(context);

        // History starts with a single CREATE entry with empty text, keyed by the string form of
        // now, inside a fresh JSON object.
        String newHistory = addHistoryEntry(new JSONObject(), Ticket.HISTORY_TYPE_CREATE, now, session.uid, session.pid, session.userName, "");

        return new Ticket(
                newId,
                UUID.randomUUID(),
                1,
                instance,
                now,
                session.uid,
                session.pid,
                "",
                "",
                "",
                Ticket.STATUS_NEW,
                Ticket.PRIORITY_MEDIUM,
                (new Date().getTime() / 1000),
                dueDate,
                category,
                subCategory,
                assignCategory,
                assignSubCategory,
                newHistory,
                mapLevel,
                mapX,
                mapY,
                placeUUID,
                uuidPath,
                readablePath,
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                UUID.fromString(UUID_EMPTY),
                0,
                "",
                true,   // changed
                true    // editable
        );

    }



    /**
     * Compares the same fields that hashCode folds in, including the date formatter.
     * SimpleDateFormat.equals holds for formatters with the same pattern and settings, so two
     * tickets built in this class compare on their ticket data. Doubles are compared with
     * Double.compare, so NaN equals NaN and 0.0 differs from -0.0. Nullable references are checked
     * with a null-aware pattern.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true; if (o == null || getClass() != o.getClass()) return false;
        Ticket that = (Ticket) o;

        if (active != that.active) return false; if (changed != that.changed) return false; if (creationTime != that.creationTime) return false; if (dueDate != that.dueDate)
            return false; if (editAble != that.editAble) return false; if (firstImg != that.firstImg) return false; if (lastChanged != that.lastChanged) return false; if (Double.compare(that.mapX, mapX) !=
                0) return false; if (Double.compare(that.mapY, mapY) != 0) return false; if (pid != that.pid) return false; if (priority != that.priority) return false; if (status != that.status) return false; if (tid != that.tid) return false; if (uid
                != that.uid) return false; if (_simpleDateFormat != null ? !_simpleDateFormat.equals(that._simpleDateFormat) : that._simpleDateFormat != null) return false; if (assignSubType != null ? !assignSubType.equals(that.assignSubType) : that.assignSubType != null) return false; if (assignType != null ?
                !assignType.equals(that.assignType) : that.assignType != null) return false; if (b1300Uuid != null ? !b1300Uuid.equals(that.b1300Uuid) : that.b1300Uuid != null) return false; if (buildingUuid != null ? !buildingUuid.equals(that.buildingUuid) :
                that.buildingUuid != null) return false; if (description != null ? !description.equals(that.description) : that.description != null) return false; if (furnitureUuid != null ? !furnitureUuid.equals(that.furnitureUuid) : that.furnitureUuid != null) return false; if (facilityUuid != null ?
                !facilityUuid.equals(that.facilityUuid) : that.facilityUuid != null) return false; if (history != null ? !history.equals(that.history) : that.history != null) return false; if (imgIds != null ? !imgIds.equals(that.imgIds) : that.imgIds != null) return false; if (instance != null ?
                !instance.equals(that.instance) : that.instance != null) return false; if (mapLevel != null ? !mapLevel.equals(that.mapLevel) : that.mapLevel != null) return false; if (measure != null ? !measure.equals(that.measure) : that.measure != null) return false; if (subType != null ?
                !subType.equals(that.subType) : that.subType != null) return false; if (title != null ? !title.equals(that.title) : that.title != null) return false; if (type != null ? !type.equals(that.type) : that.type != null) return false ; if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false; if (workplacePath != null ? !workplacePath.equals(that.workplacePath) : that.workplacePath != null) return false; return workplaceUuid != null ?
                workplaceUuid.equals(that.workplaceUuid) : that.workplaceUuid == null;

    }

    /**
     * Folds the same set of fields that equals compares, so equal tickets always hash equally.
     * Each step multiplies by 31 and adds the next field. Long fields are reduced to int with x ^
     * (x >>> 32), and the doubles go through doubleToLongBits first.
     */
    @Override public int hashCode() {
        int result = (_simpleDateFormat != null ? _simpleDateFormat.hashCode() : 0);
        result = 31 * result + tid; result = 31 * result + (uuid != null ? uuid.hashCode() : 0); result = 31 * result + active; result = 31 * result + (instance != null ? instance.hashCode() : 0);
        result = 31 * result + (int) (lastChanged ^ (lastChanged >>> 32)); result = 31 * result + (int) (uid ^ (uid >>> 32)); result = 31 * result + (int) (pid ^ (pid >>> 32)); result = 31 * result + (title != null ? title.hashCode() :
                0); result = 31 * result + (description != null ? description.hashCode() : 0); result = 31 * result + (measure != null ? measure.hashCode() : 0); result = 31 * result + status; result = 31 * result + priority; result = 31 * result + (int)
                (creationTime ^ (creationTime >>> 32)); result = 31 * result + (int) (dueDate ^ (dueDate >>> 32)); result = 31 * result + (type != null ? type.hashCode() : 0); result = 31 * result + (subType != null ? subType.hashCode() : 0);
        result = 31 * result + (assignType != null ? assignType.hashCode() : 0); result = 31 * result + (assignSubType != null ? assignSubType.hashCode() : 0); result = 31 * result + (history != null ? history.hashCode() : 0); result = 31
                * result + (mapLevel != null ? mapLevel.hashCode() : 0); long temp; temp = Double.doubleToLongBits(mapX); result = 31 * result + (int) (temp ^ (temp >>> 32)); temp = Double.doubleToLongBits(mapY);
        result = 31 * result + (int) (temp ^ (temp >>> 32)); result = 31 * result + (workplaceUuid != null ? workplaceUuid.hashCode() : 0); result = 31 * result + (workplacePath != null ? workplacePath.hashCode() : 0); result = 31 * result + (buildingUuid != null ? buildingUuid.hashCode() : 0); result = 31 * result + (furnitureUuid != null ?
                furnitureUuid.hashCode() : 0); result = 31 * result + (facilityUuid != null ? facilityUuid.hashCode() : 0); result = 31 * result + (b1300Uuid != null ? b1300Uuid.hashCode() : 0);
        result = 31 * result + firstImg; result = 31 * result + (imgIds != null ? imgIds.hashCode() : 0); result = 31 * result + (changed ? 1 : 0); result = 31 * result + (editAble ? 1 : 0);
        return result;
    }

    /**
     * Readable dump of every field, including the date formatter's default object text, meant for
     * logging. It is not parsed anywhere in this class.
     */
    @Override public String toString() {
        return "TicketObj{" +
                "_simpleDateFormat=" + _simpleDateFormat +
                ", tid=" + tid +
                ", uuid=" + uuid +
                ", active=" + active +
                ", instance='" + instance + '\'' +
                ", lastChanged=" + lastChanged +
                ", uid=" + uid +
                ", pid=" + pid +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", measure='" + measure + '\'' +
                ", status=" + status +
                ", priority=" + priority +
                ", creationTime=" + creationTime +
                ", dueDate=" + dueDate +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", assignType='" + assignType + '\'' +
                ", assignSubType='" + assignSubType + '\'' +
                ", history='" + history + '\'' +
                ", mapLevel='" + mapLevel + '\'' +
                ", mapX=" + mapX +
                ", mapY=" + mapY +
                ", workplaceUuid=" + workplaceUuid +
                ", workplaceUuidPath='" + workplacePath + '\'' +
                ", workplaceReadablePath, ='" + workplaceReadablePath + '\'' +
                ", buildingUuid=" + buildingUuid +
                ", furnitureUuid=" + furnitureUuid +
                ", facilityUuid=" + facilityUuid +
                ", b1300Uuid=" + b1300Uuid +
                ", wpCheckPointUuid=" + wpCheckPointUuid +
                ", auditUuid=" + auditUuid +
                ", firstImg=" + firstImg +
                ", imgIds='" + imgIds + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Short-circuits only on the workplace UUID. If the UUID is the same but uuidPath or
     * readablePath differ, old is returned and the new paths are dropped. old.workplaceUuid must
     * be non-null for the equals call. A null place does not match and is stored as given.
     */
    public static Ticket setPlace(Ticket old, UUID place, String uuidPath, String readablePath) {
        if(old.workplaceUuid.equals(place)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                place,
                uuidPath,
                readablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Returns old itself when the title text is equal, otherwise a copy with the new title,
     * lastChanged set to now and changed set to true. For example, with title "Door" calling
     * setTitle(t, "Door") returns t, while "door" differs in case and yields a new ticket.
     * old.title must be non-null.
     */
    public static Ticket setTitle(Ticket old, String title) {
        if(old.title.equals(title)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Same pattern as setTitle for the description. The comparison is exact and case-sensitive,
     * and old.description must be non-null.
     */
    public static Ticket setDescription(Ticket old, String description) {
        if(old.description.equals(description)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Same pattern for measure. An equal string returns old, otherwise a new ticket carries the
     * new text, a fresh lastChanged and changed set to true.
     */
    public static Ticket setMeasure(Ticket old, String measure) {
        if(old.measure.equals(measure)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Compares the int directly. Setting 0 makes getStatusText report the deleted text on the
     * returned ticket, whatever its status.
     */
    public static Ticket setActive(Ticket old, int active) {
        if(old.active == active) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Besides setting the instance, this clears type, subType, assignType and assignSubType to "".
     * Callers must pick those categories again after switching instance. An unchanged instance
     * keeps everything.
     */
    public static Ticket setInstance(Ticket old, String instance) {
        if(old.instance.equals(instance)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                "",
                "",
                "",
                "",
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Changing the type clears subType to "". Set the type first and then call setSubType, because
     * the reverse order would lose the sub type.
     */
    public static Ticket setType(Ticket old, String type) {
        if(old.type.equals(type)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                type,
                "",
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only subType and leaves type as it is. No check ties the sub type to the current
     * type.
     */
    public static Ticket setSubType(Ticket old, String subType) {
        if(old.subType.equals(subType)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Changing assignType clears assignSubType to "", so call setAssignSubType after it, never
     * before.
     */
    public static Ticket setAssignType(Ticket old, String assignType) {
        if(old.assignType.equals(assignType)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                assignType,
                "",
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only assignSubType. assignType is kept as it is.
     */
    public static Ticket setAssignSubType(Ticket old, String assignSubType) {
        if(old.assignSubType.equals(assignSubType)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * The argument named uuid goes into the b1300Uuid slot, while old.uuid, the ticket's own
     * identity, is passed through unchanged. old.b1300Uuid must be non-null for the comparison.
     */
    public static Ticket setB1300uuid(Ticket old, UUID uuid) {
        if(old.b1300Uuid.equals(uuid)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only furnitureUuid. The argument is placed in the furniture slot of the
     * constructor, between buildingUuid and facilityUuid.
     */
    public static Ticket setFurnitureUuid(Ticket old, UUID uuid) {
        if(old.furnitureUuid.equals(uuid)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                uuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only facilityUuid. An equal UUID, compared by value, returns old unchanged.
     */
    public static Ticket setFacilityUuid(Ticket old, UUID uuid) {
        if(old.facilityUuid.equals(uuid)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                uuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Despite the name, this compares and replaces wpCheckPointUuid and no other field.
     */
    public static Ticket setWpCheckTreeUuidUuid(Ticket old, UUID uuid) {
        if(old.wpCheckPointUuid.equals(uuid)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                uuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only auditUuid, the last UUID argument before firstImg.
     */
    public static Ticket setAuditUuid(Ticket old, UUID uuid) {
        if(old.auditUuid.equals(uuid)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                uuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * The float arguments are widened to double before comparison and storage. For example, a mapX
     * of 0.1 read from JSON differs from 0.1f, whose double value is 0.10000000149011612, so that
     * call builds a new ticket. The mapLevel comparison requires old.mapLevel to be non-null.
     */
    public static Ticket setMapPoint(Ticket old, String mapLevel, float x, float y) {
        if(old.mapX == x && old.mapY == y && old.mapLevel.equals(mapLevel)) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                mapLevel,
                x,
                y,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Unlike the set methods, this always returns a new ticket, even for an empty message. It
     * appends an ADD_NOTE entry signed with the current session's uid, pid and user name, and sets
     * lastChanged and changed.
     */
    public static Ticket addMessage(Context context, Ticket old, String message) {
        long now = new Date().getTime() / 1000;
        CnpSession session = PreferencesStore.getSession(context);
        // The new entry is keyed by the current second. A second message added within the same
        // second replaces the first one under the same key.
        String newHistory = addHistoryEntry(old.history, Ticket.HISTORY_TYPE_ADD_NOTE, now, session.uid, session.pid, session.userName, message);

        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                newHistory,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only the status and the change markers. No history entry is written here, so a
     * status change leaves history as it was.
     */
    public static Ticket setStatus(Ticket old, int status) {
        if(old.status == status) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Replaces only the priority. Values outside 1 to 5 are stored as given and then shown through
     * the default branches.
     */
    public static Ticket setPriority(Ticket old, int priority) {
        if(old.priority == priority) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * dueDate is in epoch seconds like the other timestamps, and getDueDateText multiplies it by
     * 1000.
     */
    public static Ticket setDueDate(Ticket old, long dueDate) {
        if(old.dueDate == dueDate) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Takes the UUID and both paths from the selected node of the tree. Unlike the other overload,
     * paths are computed here rather than passed in.
     */
    public static Ticket setPlace(Ticket old, Context context, PlaceSelectionTree place) {
        // Returns old only when the selected UUID is non-null and equal. A null selection falls
        // through and is stored as workplaceUuid.
        if(place.selected.uuid != null && place.selected.uuid.equals(old.workplaceUuid)) return old;
        // Both paths are computed through PlaceHandler before construction, so each call that does
        // not short-circuit performs these two lookups.
        String uuidPath = PlaceHandler.getUuidPath(context, place.selected);
        String readablePath = PlaceHandler.getReadablePath(context, place.selected);
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                place.selected.uuid,
                uuidPath,
                readablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                old.firstImg,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Stores the id as given and leaves imgIds as it is. Nothing here checks that the id is among
     * imgIds.
     */
    public static Ticket setFirstImg(Ticket old, int newId) {
        if(old.firstImg == newId) return old;
        return new Ticket(
                old.tid,
                old.uuid,
                old.active,
                old.instance,
                (new Date().getTime() / 1000),   // lastChanged
                old.uid,
                old.pid,
                old.title,
                old.description,
                old.measure,
                old.status,
                old.priority,
                old.creationTime,
                old.dueDate,
                old.type,
                old.subType,
                old.assignType,
                old.assignSubType,
                old.history,
                old.mapLevel,
                old.mapX,
                old.mapY,
                old.workplaceUuid,
                old.workplacePath,
                old.workplaceReadablePath,
                old.buildingUuid,
                old.furnitureUuid,
                old.facilityUuid,
                old.b1300Uuid,
                old.wpCheckPointUuid,
                old.auditUuid,
                newId,
                old.imgIds,
                true,   // changed
                old.editAble
        );
    }

    /**
     * Returns one slot per comma-separated piece, and pieces that fail to parse or are not
     * positive stay 0. For example, "3,x,-1,5" gives [3, 0, 0, 5], and "" gives [0], because
     * splitting an empty string yields one empty piece.
     */
    public int[] getImgIds() {
        String[] strings = this.imgIds.split(",");
        int[] ints = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            try {
                int val = Integer.parseInt(strings[i]);
                // Only positive values are copied, so 0 doubles as the marker for an unusable
                // piece.
                if(val > 0)
                    ints[i] = val;
            }
            catch(NumberFormatException nfe) {
            }
        }
        return ints;
    }

    /**
     * Converts the ticket status to a text
     * @param context
     *   App or activity context
     * @return
     *   a translated status text
     */
    public String getStatusText(Context context) {
        // The deleted check comes before the status switch, so an inactive ticket never shows its
        // status text.
        if(this.active == 0) {
            return Translator.translate(context, "ticket_detail_status_deleted");
        }
        switch (this.status) {
            case Ticket.STATUS_NEW:
                return Translator.translate(context, "ticket_detail_status_new");
            case Ticket.STATUS_PROGRESS:
                return Translator.translate(context, "ticket_detail_status_process");
            case Ticket.STATUS_SOLVED:
                return Translator.translate(context, "ticket_detail_status_solved");
            case Ticket.STATUS_CLOSED:
                return Translator.translate(context, "ticket_detail_status_close");
            case Ticket.STATUS_CONFIRMED:
                return Translator.translate(context, "ticket_detail_status_confirm");
            default:
                return Translator.translate(context, "ticket_detail_status_unknown");
        }
    }
    /**
     * Converts the ticket status to a drawable
     * @param context
     *   App or activity context
     * @return
     *   a matching drawable
     */
    public Drawable getStatusDrawable(Context context) {
        // Unknown codes fall back to the red circle, the same as STATUS_NEW. STATUS_CLOSED has its
        // own grey case here, while getStatusColor reaches grey through its default.
        switch (this.status) {
            case Ticket.STATUS_NEW:
                return ContextCompat.getDrawable(context, R.drawable.circle_red);
            case Ticket.STATUS_PROGRESS:
                return ContextCompat.getDrawable(context, R.drawable.circle_orange);
            case Ticket.STATUS_SOLVED:
            case Ticket.STATUS_CONFIRMED:
                return ContextCompat.getDrawable(context, R.drawable.circle_green);
            case Ticket.STATUS_CLOSED:
                return ContextCompat.getDrawable(context, R.drawable.circle_grey);
            default:
                return ContextCompat.getDrawable(context, R.drawable.circle_red);
        }
    }
    /**
     * Converts the ticket priority to a text
     * @param context
     *   App or activity context
     * @return
     *   a translated ticket priority text
     */
    public String getPriorityText(Context context) {
        // An unknown priority is translated with the status-unknown key, because no
        // priority-unknown key is used.
        switch (this.priority) {
            case Ticket.PRIORITY_HIGH:
                return Translator.translate(context, "ticket_detail_priority_high");
            case Ticket.PRIORITY_MEDIUM:
                return Translator.translate(context, "ticket_detail_priority_medium");
            case Ticket.PRIORITY_LOW:
                return Translator.translate(context, "ticket_detail_priority_low");
            case Ticket.PRIORITY_VERYLOW:
                return Translator.translate(context, "ticket_detail_priority_verylow");
            case Ticket.PRIORITY_IMPROVEMENT:
                return Translator.translate(context, "ticket_detail_priority_improvement");
            default:
                return Translator.translate(context, "ticket_detail_status_unknown");
        }
    }
    /**
     * Converts the ticket priority to a drawable
     * @param context
     *   App/activity context
     * @return
     *   a matching drawable
     */
    public Drawable getPriorityDrawable(Context context) {
        // The default returns the same red exclamation as PRIORITY_HIGH, so an out-of-range
        // priority looks the same as a high one. The case order does not matter because every case
        // returns.
        switch (this.priority) {
            case Ticket.PRIORITY_HIGH:
                return ContextCompat.getDrawable(context, R.drawable.exclamation_red);
            case Ticket.PRIORITY_LOW:
                return ContextCompat.getDrawable(context, R.drawable.exclamation_blue);
            case Ticket.PRIORITY_VERYLOW:
                return ContextCompat.getDrawable(context, R.drawable.circle_grey);
            case Ticket.PRIORITY_MEDIUM:
                return ContextCompat.getDrawable(context, R.drawable.exclamation_orange);
            case Ticket.PRIORITY_IMPROVEMENT:
                return ContextCompat.getDrawable(context, R.drawable.circle_green);
            default:
                return ContextCompat.getDrawable(context, R.drawable.exclamation_red);
        }
    }
    /**
     * Generates a text representation of the ticket history
     * @return
     *   the representation of the ticket history
     */
    public String getHistoryText() {
        // Builds one line per entry, with the date and time, the user in parentheses, then the
        // text and a newline. Entries come in the order JSONObject.keys yields them and are not
        // sorted by date here.
        try {
            StringBuilder ticketTextRepresentation = new StringBuilder();
            JSONObject jsonHistory;
            // An empty history is handled as an empty object, because parsing "" would throw
            // JSONException.
            if(this.history.equals(""))
                jsonHistory = new JSONObject();
            else jsonHistory = new JSONObject(this.history);
            Iterator<?> keys = jsonHistory.keys();
            while( keys.hasNext() ) {
                String key = (String)keys.next();
                // Values that are not JSON objects are skipped, so only proper entries become
                // lines.
                if ( jsonHistory.get(key) instanceof JSONObject ) {
                    JSONObject item  = (JSONObject) jsonHistory.get(key);
                    // The date is stored as a decimal string of seconds. getLong converts it, and
                    // multiplying by 1000 turns it into the milliseconds that format expects.
                    ticketTextRepresentation. append(_simpleDateTimeFormat.format(item.getLong("date") * 1000L));
                    ticketTextRepresentation.append(" (" + item.getString("user")+ "): ");
                    ticketTextRepresentation.append(item.getString("text") + "\n");
                }
            }
            return ticketTextRepresentation.toString();
        }
        catch(JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    /**
     * Generates a list of text representations of the ticket history entries
     * @return
     *   a list with all ticket history entries
     */
    public ArrayList<String> getHistoryEntries() {
        // Same walk and line format as getHistoryText, without the newline, collected into a list.
        // If an entry fails, the entries already added are kept and returned.
        ArrayList<String> ticketHistory = new ArrayList<>();
        try {
            JSONObject jsonHistory;
            if(this.history.equals(""))
                jsonHistory = new JSONObject();
            else jsonHistory = new JSONObject(this.history);
            Iterator<?> keys = jsonHistory.keys();
            while( keys.hasNext() ) {
                String key = (String)keys.next();
                if ( jsonHistory.get(key) instanceof JSONObject ) {
                    JSONObject item  = (JSONObject) jsonHistory.get(key);

                    ticketHistory.add(
                            _simpleDateTimeFormat.format(item.getLong("date") * 1000L) +
                                    String.format(" (%s): ", item.getString("user")) +
                                    item.getString("text")
                    );
                }
            }
        }
        catch(JSONException je) {
            je.printStackTrace();
        }
        return ticketHistory;
    }

    /**
     * Parses the current history text, or starts from an empty object when it is "", and delegates
     * to the JSONObject overload. If the text is not valid JSON, the method returns "".
     */
    private static String addHistoryEntry(String currentHistory, int type, long now, long uid, long pid, String username, String message) {
        try {
            JSONObject jsonHistory = (currentHistory.equals("")) ? new JSONObject() : new JSONObject(currentHistory);
            return addHistoryEntry(jsonHistory, type, now, uid, pid, username, message);
        }
        catch(JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    /**
     * Adds the entry to the object that is passed in, which is mutated, and returns the object's
     * full text. All six entry values are stored as strings through "" concatenation, so the
     * readers depend on getLong accepting a numeric string for the date.
     */
    private static String addHistoryEntry(JSONObject jsonHistory, int type, long now, long uid, long pid, String username, String message) {
        try {
            JSONObject newHistory = new JSONObject();
            newHistory.put(Ticket.KEY_HISTORY_TEXT, "" + message);
            newHistory.put(Ticket.KEY_HISTORY_USER, "" + username);
            newHistory.put(Ticket.KEY_HISTORY_DATE, "" + now);
            newHistory.put(Ticket.KEY_HISTORY_TYPE, "" + type);
            newHistory.put(Ticket.KEY_HISTORY_UID, "" + uid);
            newHistory.put(Ticket.KEY_HISTORY_PID, "" + pid);

            // The entry key is the decimal form of now, for example "125" for now = 125. An
            // existing entry with that key is replaced.
            jsonHistory.put("" + now, newHistory);
            return jsonHistory.toString();
        }
        catch(JSONException je) {
            je.printStackTrace();
        }
        return "";
    }

    /**
     * Seconds are multiplied by 1000 before building the Date. For example, creationTime 90
     * becomes 90000 ms and is shown in local time to the minute, dropping the 30 seconds.
     */
    public String getCreatedText() {
        Date creationDate = new Date(this.creationTime * 1000);
        return _simpleDateTimeFormat.format(creationDate);
    }

    public String getLastChangedText() {
        // Same conversion as getCreatedText, applied to lastChanged, which every effective change
        // resets to the current second.
        Date lastChange = new Date(this.lastChanged * 1000);
        return _simpleDateTimeFormat.format(lastChange);
    }

    public String getDueDateText() {
        // Uses the date-only pattern. A dueDate of 0, as in getEmptyTicket, is shown as the epoch
        // day in local time and not as an empty text.
        Date dueDate = new Date(this.dueDate * 1000);
        return _simpleDateFormat.format(dueDate);
    }

    /**
     * Builds one CnpImage per parseable id in imgIds, with the path template filled in. For
     * example, "4,7" gives two images whose paths end in "|4" and "|7", each with the remaining
     * constructor values "", 0 and 0. Unlike getImgIds, zero and negative ids are kept, and ""
     * gives an empty list because the single empty piece fails to parse.
     */
    public List<CnpImage> getImageList() {
        List<CnpImage> ret = new ArrayList<>();
        String[] strings = this.imgIds.split(",");
        for (int i = 0; i < strings.length; i++) {
            try {
                int id = Integer.parseInt(strings[i]);
                ret.add(new CnpImage(id, CNP_IMG_PATH.replace("_UUID_", this.uuid.toString()).replace("_ID_", id + ""), "", 0, 0));
            } catch (NumberFormatException nfe) {
            }
        }
        return ret;
    }

}
