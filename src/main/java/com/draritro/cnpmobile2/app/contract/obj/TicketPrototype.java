/*
 * Holds one immutable ticket template. It carries an id, UUID and active flag, creation and change
 * times, two numeric ids uid and pid, five filter strings, the name, title, description, measure
 * and priority texts, and type and assignment strings. parse builds it from JSON, and unParse
 * writes the same keys back in a form parse accepts, so a template survives the round trip with
 * the same values. toString prints every field.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketPrototype {
    public final static String KEY_ID = "id";
    public final static String KEY_UUID = "uuid";
    public final static String KEY_ACTIVE = "active";
    /**
     * Both times travel as epoch milliseconds: unParse writes Date.getTime and parse wraps the
     * number in new Date.
     */
    public final static String KEY_CREATED = "createdU";
    public final static String KEY_LAST_CHANGED = "lastChangeU";
    public final static String KEY_UID = "uid";
    public final static String KEY_PID = "pid";
    public final static String KEY_FILTER_TYPE = "filterType";
    public final static String KEY_FILTER_SUBTYPE = "filterSubType";
    public final static String KEY_FILTER_B1300 = "filterB1300";
    public final static String KEY_FILTER_FURNITURE_TYPE = "filterFurnitureType";
    public final static String KEY_FILTER_FACILITY_TYPE = "filterFacilityType";
    public final static String KEY_NAME = "name";
    public final static String KEY_TITLE = "title";
    public final static String KEY_PRIORITY = "priority";
    public final static String KEY_DESCRIPTION = "description";
    public final static String KEY_MEASURE = "measure";
    public final static String KEY_TYPE = "type";
    public final static String KEY_SUBTYPE = "subType";
    public final static String KEY_ASSIGN_TYPE = "assignType";
    public final static String KEY_ASSIGN_SUBTYPE = "assignSubType";

    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public final static String KEY_CHANGED = "changed";


    /**
     * Read with getInt, while uid and pid are longs read with getLong.
     */
    public final int id;
    public final UUID uuid;
    public final boolean active;
    /**
     * final fixes only the reference; a Date is mutable, so changing it through this field alters
     * the template.
     */
    public final Date created;
    public final Date lastChanged;
    public final long uid;
    public final long pid;
    public final String filterType;
    public final String filterSubType;
    public final String filterB1300;
    public final String filterFurnitureType;
    public final String filterFacilityType;
    public final String name;
    public final String title;
    public final String description;
    public final String measure;
    /**
     * Written as a JSON number and read back with getInt.
     */
    public final int priority;
    public final String type;
    public final String subType;
    public final String assignType;
    public final String assignSubType;

    public TicketPrototype(int id, UUID uuid, boolean active, Date created, Date lastChanged,
                           long uid, long pid, String filterType, String filterSubType, String filterB1300,
                           String filterFurnitureType, String filterFacilityType, String name, String title,
                           String description, String measure, int priority, String type, String subType,
                           String assignType, String assignSubType) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.created = created;
        this.lastChanged = lastChanged;
        this.uid = uid;
        this.pid = pid;
        this.filterType = filterType;
        this.filterSubType = filterSubType;
        this.filterB1300 = filterB1300;
        this.filterFurnitureType = filterFurnitureType;
        this.filterFacilityType = filterFacilityType;
        this.name = name;
        this.title = title;
        this.description = description;
        this.measure = measure;
        this.priority = priority;
        this.type = type;
        this.subType = subType;
        this.assignType = assignType;
        this.assignSubType = assignSubType;
    }

    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_ID, id);
        // uuid, created and lastChanged must be non-null here or this throws NullPointerException.
        // A null string field makes put remove that key, so parse on the result then fails with
        // JSONException.
        jo.put(KEY_UUID, uuid.toString());
        // Written as a JSON boolean, the form parse accepts alongside "1".
        jo.put(KEY_ACTIVE, active);
        jo.put(KEY_CREATED, created.getTime());
        jo.put(KEY_LAST_CHANGED, lastChanged.getTime());
        jo.put(KEY_UID, uid);
        jo.put(KEY_PID, pid);
        jo.put(KEY_FILTER_TYPE, filterType);
        jo.put(KEY_FILTER_SUBTYPE, filterSubType);
        jo.put(KEY_FILTER_B1300, filterB1300);
        jo.put(KEY_FILTER_FURNITURE_TYPE, filterFurnitureType);
        jo.put(KEY_FILTER_FACILITY_TYPE, filterFacilityType);
        jo.put(KEY_NAME, name);
        jo.put(KEY_TITLE, title);
        jo.put(KEY_PRIORITY, priority);
        jo.put(KEY_DESCRIPTION, description);
        jo.put(KEY_MEASURE, measure);
        jo.put(KEY_TYPE, type);
        jo.put(KEY_SUBTYPE, subType);
        jo.put(KEY_ASSIGN_TYPE, assignType);
        jo.put(KEY_ASSIGN_SUBTYPE, assignSubType);

        return jo;
    }

    /**
     * Every key is required. active is true when its string form is exactly "1" or when it is the
     * boolean true that unParse writes. The created and lastChangeU values are taken as
     * epoch milliseconds.
     */
    public static TicketPrototype parse(JSONObject jo) throws JSONException {
        // Example for active: 1 or "1" gives true through String.valueOf, and true gives true
        // through Boolean.TRUE. "true", 0 and 1.0 give false, since String.valueOf(1.0) is "1.0".
        // A malformed uuid makes UUID.fromString throw IllegalArgumentException.
        return new TicketPrototype(jo.getInt(KEY_ID),
                UUID.fromString(jo.getString(KEY_UUID)),
                String.valueOf(jo.get(KEY_ACTIVE)).equals("1") || Boolean.TRUE.equals(jo.get(KEY_ACTIVE)),
                new Date(jo.getLong(KEY_CREATED)),
                new Date(jo.getLong(KEY_LAST_CHANGED)),
                jo.getLong(KEY_UID),
                jo.getLong(KEY_PID),
                jo.getString(KEY_FILTER_TYPE),
                jo.getString(KEY_FILTER_SUBTYPE),
                jo.getString(KEY_FILTER_B1300),
                jo.getString(KEY_FILTER_FURNITURE_TYPE),
                jo.getString(KEY_FILTER_FACILITY_TYPE),
                jo.getString(KEY_NAME),
                jo.getString(KEY_TITLE),
                jo.getString(KEY_DESCRIPTION),
                jo.getString(KEY_MEASURE),
                jo.getInt(KEY_PRIORITY),
                jo.getString(KEY_TYPE),
                jo.getString(KEY_SUBTYPE),
                jo.getString(KEY_ASSIGN_TYPE),
                jo.getString(KEY_ASSIGN_SUBTYPE));
    }

    @Override
    public String toString() {
        // The dates print through Date.toString in the default time zone, not as the milliseconds
        // used in JSON.
        return "TicketPrototype{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", created=" + created +
                ", lastChanged=" + lastChanged +
                ", uid=" + uid +
                ", pid=" + pid +
                ", filterType='" + filterType + '\'' +
                ", filterSubType='" + filterSubType + '\'' +
                ", filterB1300='" + filterB1300 + '\'' +
                ", filterFurnitureType='" + filterFurnitureType + '\'' +
                ", filterFacilityType='" + filterFacilityType + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", measure='" + measure + '\'' +
                ", priority=" + priority +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", assignType='" + assignType + '\'' +
                ", assignSubType='" + assignSubType + '\'' +
                '}';
    }
}
