/*
 * Models one time recording entry as an immutable value together with its JSON form.
 * getEmptyTimeRecording builds a fresh entry from the stored session and a new id.
 * setMasterBilling, setBilling, setDuration, setDescription and setBuildingText return the same
 * object when the value is unchanged; otherwise they return a full copy with that field replaced,
 * timestamp moved to the current second and changed set to true. parse and unParse convert to and
 * from JSONObject under the KEY_ constants, and times are kept as seconds derived by dividing Date
 * milliseconds by 1000.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;

import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.TimeRecordingHandler;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeRecording {

    /**
     * parse and unParse both read these key names, so changing one changes the JSON format in both
     * directions.
     */
    public static final String KEY_ID = "TRID";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CREATED = "created";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_TRB_ID1 = "trbId1";
    public static final String KEY_TRB_ID2 = "trbId2";
    public static final String KEY_REF_ID = "refId";
    public static final String KEY_REF_UUID = "refUuid";
    public static final String KEY_REF_TYPE = "refType";
    public static final String KEY_REF_PLUGIN = "refPlugin";
    public static final String KEY_REF_INSTANCE = "refInstance";
    public static final String KEY_TIME = "time";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_ASSIGNED = "assigned";
    public static final String KEY_ASSIGNED_EXTERN = "assignedExtern";
    public static final String KEY_ASSIGNED_NAME = "assignedName";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_BUILDING_TEXT = "buildingText";
    public static final String KEY_INVOICE_SID = "invoiceSid";
    public static final String KEY_INVOICE_DATE = "invoiceDate";
    public static final String KEY_CHANGED = "changed";
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public final int id;
    public final UUID uuid;
    public final boolean active;
    public final int status;
    /**
     * getEmptyTimeRecording and the set methods write created, timestamp and time in seconds;
     * parse takes the values as given.
     */
    public final long created;
    public final long timestamp;
    public final int trbId1;
    public final int trbId2;
    public final int refId;
    public final UUID refUuid;
    public final String refType;
    public final String refPlugin;
    public final String refInstance;
    public final long time;
    public final int duration;
    public final long assigned;
    public final String assignedExtern;
    public final String assignedName;
    public final String description;
    public final String buildingText;
    public final String invoiceSid;
    public final long invoiceDate;
    /**
     * New and edited objects carry changed as true. parse reads it with optInt, so JSON without
     * the key gives false.
     */
    public final boolean changed;

    public TimeRecording(int id, UUID uuid, boolean active, int status, long created, long timestamp, int trbId1, int
            trbId2, int refId, UUID refUuid, String refType, String refPlugin, String refInstance, long time, int
            duration, long assigned, String assignedExtern, String assignedName, String description, String
            buildingText, String invoiceSid, long invoiceDate, boolean changed) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.status = status;
        this.created = created;
        this.timestamp = timestamp;
        this.trbId1 = trbId1;
        this.trbId2 = trbId2;
        this.refId = refId;
        this.refUuid = refUuid;
        this.refType = refType;
        this.refPlugin = refPlugin;
        this.refInstance = refInstance;
        this.time = time;
        this.duration = duration;
        this.assigned = assigned;
        this.assignedExtern = assignedExtern;
        this.assignedName = assignedName;
        this.description = description;
        this.buildingText = buildingText;
        this.invoiceSid = invoiceSid;
        this.invoiceDate = invoiceDate;
        this.changed = changed;
    }

    /**
     * Builds a new active entry linked to refUuid. One value of now fills created, timestamp and
     * time, so all three match. refId is -1 and refPlugin is 'ticketing'; status, the billing ids,
     * duration and invoiceDate are 0; the assignee comes from the session's pid and userName;
     * changed starts as true.
     */
    public static TimeRecording getEmptyTimeRecording(Context context, UUID refUuid) {
        // Integer division truncates to whole seconds; for example, 12,345,678 ms gives 12,345.
        long now = (new Date()).getTime() / 1_000;
        int newId = (int) TimeRecordingHandler.getNextNewId(context);
        CnpSession session = PreferencesStore.getSession(context);
        return new TimeRecording(newId, UUID.randomUUID(), true, 0, now, now, 0, 0, -1, refUuid,
                "", "ticketing", "", now, 0, session.pid, "", session.userName, "", "", "",
                0, true);
    }

    /**
     * Stores masterBillingId in trbId1. The comparison unboxes the Long and widens trbId1 to long,
     * so an equal value returns tr itself with timestamp and changed untouched. A null argument
     * throws NullPointerException on unboxing, and intValue narrows the id to the int field.
     */
    public static TimeRecording setMasterBilling(TimeRecording tr, Long masterBillingId) {
        if (tr.trbId1 == masterBillingId) {
            return tr;
        }
        long now = (new Date()).getTime() / 1_000;
        return new TimeRecording(tr.id, tr.uuid, tr.active, tr.status, tr.created, now,
                masterBillingId.intValue(), tr.trbId2, tr.refId, tr.refUuid,
                tr.refType, tr.refPlugin, tr.refInstance, tr.time, tr.duration, tr.assigned,
                tr.assignedExtern, tr.assignedName, tr.description, tr.buildingText,
                tr.invoiceSid, tr.invoiceDate, true);
    }

    /**
     * Applies the same rules as setMasterBilling to trbId2.
     */
    public static TimeRecording setBilling(TimeRecording tr, Long trbId) {
        if (tr.trbId2 == trbId) {
            return tr;
        }
        long now = (new Date()).getTime() / 1_000;
        return new TimeRecording(tr.id, tr.uuid, tr.active, tr.status, tr.created, now,
                tr.trbId1, trbId.intValue(), tr.refId, tr.refUuid,
                tr.refType, tr.refPlugin, tr.refInstance, tr.time, tr.duration, tr.assigned,
                tr.assignedExtern, tr.assignedName, tr.description, tr.buildingText,
                tr.invoiceSid, tr.invoiceDate, true);
    }

    /**
     * Compares duration after unboxing, so a null Integer throws NullPointerException. With a
     * current duration of 30, an argument of 30 returns tr, and 45 returns a copy with duration 45
     * and changed true.
     */
    public static TimeRecording setDuration(TimeRecording tr, Integer duration) {
        if (tr.duration == duration) {
            return tr;
        }
        long now = (new Date()).getTime() / 1_000;
        return new TimeRecording(tr.id, tr.uuid, tr.active, tr.status, tr.created, now,
                tr.trbId1, tr.trbId2, tr.refId, tr.refUuid,
                tr.refType, tr.refPlugin, tr.refInstance, tr.time, duration, tr.assigned,
                tr.assignedExtern, tr.assignedName, tr.description, tr.buildingText,
                tr.invoiceSid, tr.invoiceDate, true);
    }

    /**
     * Calls String.equals on the current description, so that field must not be null. A null
     * argument compares as unequal and is stored in the copy.
     */
    public static TimeRecording setDescription(TimeRecording tr, String description) {
        if (tr.description.equals(description)) {
            return tr;
        }
        long now = (new Date()).getTime() / 1_000;
        return new TimeRecording(tr.id, tr.uuid, tr.active, tr.status, tr.created, now,
                tr.trbId1, tr.trbId2, tr.refId, tr.refUuid,
                tr.refType, tr.refPlugin, tr.refInstance, tr.time, tr.duration, tr.assigned,
                tr.assignedExtern, tr.assignedName, description, tr.buildingText,
                tr.invoiceSid, tr.invoiceDate, true);
    }

    /**
     * Uses the same equals-based check and copy as setDescription, for buildingText.
     */
    public static TimeRecording setBuildingText(TimeRecording tr, String buildingText) {
        if (tr.buildingText.equals(buildingText)) {
            return tr;
        }
        long now = (new Date()).getTime() / 1_000;
        return new TimeRecording(tr.id, tr.uuid, tr.active, tr.status, tr.created, now,
                tr.trbId1, tr.trbId2, tr.refId, tr.refUuid,
                tr.refType, tr.refPlugin, tr.refInstance, tr.time, tr.duration, tr.assigned,
                tr.assignedExtern, tr.assignedName, tr.description, buildingText,
                tr.invoiceSid, tr.invoiceDate, true);
    }

    public static TimeRecording setDummy(TimeRecording tr, Long trbId) {
        if (tr.trbId1 == trbId) {
            return tr;
        }
        long now = (new Date()).getTime() / 1_000;
        return new TimeRecording(tr.id, tr.uuid, tr.active, tr.status, tr.created, now,
                tr.trbId1, tr.trbId2, tr.refId, tr.refUuid,
                tr.refType, tr.refPlugin, tr.refInstance, tr.time, tr.duration, tr.assigned,
                tr.assignedExtern, tr.assignedName, tr.description, tr.buildingText,
                tr.invoiceSid, tr.invoiceDate, true);
    }


    /**
     * Every key except KEY_CHANGED is required, and a missing key throws JSONException. uuid and
     * refUuid must be in standard UUID text form, or UUID.fromString throws
     * IllegalArgumentException. active and changed arrive as integers, and any value above 0 means
     * true.
     */
    public static TimeRecording parse(JSONObject jo) throws JSONException {
        return new TimeRecording(jo.getInt(KEY_ID),
                UUID.fromString(jo.getString(KEY_UUID)),
                jo.getInt(KEY_ACTIVE) > 0,
                jo.getInt(KEY_STATUS),
                jo.getLong(KEY_CREATED),
                jo.getLong(KEY_TIMESTAMP),
                jo.getInt(KEY_TRB_ID1),
                jo.getInt(KEY_TRB_ID2),
                jo.getInt(KEY_REF_ID),
                UUID.fromString(jo.getString(KEY_REF_UUID)),
                jo.getString(KEY_REF_TYPE),
                jo.getString(KEY_REF_PLUGIN),
                jo.getString(KEY_REF_INSTANCE),
                jo.getLong(KEY_TIME),
                jo.getInt(KEY_DURATION),
                jo.getLong(KEY_ASSIGNED),
                jo.getString(KEY_ASSIGNED_EXTERN),
                jo.getString(KEY_ASSIGNED_NAME),
                jo.getString(KEY_DESCRIPTION),
                jo.getString(KEY_BUILDING_TEXT),
                jo.getString(KEY_INVOICE_SID),
                jo.getLong(KEY_INVOICE_DATE),
                jo.optInt(KEY_CHANGED) > 0
        );
    }

    /**
     * Mirrors parse: booleans go out as 1 or 0 and UUIDs as strings, so for non-null strings,
     * parse(unParse()) restores every field. uuid and refUuid must be non-null because toString is
     * called on them.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(KEY_ID, this.id);
        jo.put(KEY_UUID, this.uuid.toString());
        jo.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo.put(KEY_STATUS, this.status);
        jo.put(KEY_CREATED, this.created);
        jo.put(KEY_TIMESTAMP, this.timestamp);
        jo.put(KEY_TRB_ID1, this.trbId1);
        jo.put(KEY_TRB_ID2, this.trbId2);
        jo.put(KEY_REF_ID, this.refId);
        jo.put(KEY_REF_UUID, this.refUuid.toString());
        jo.put(KEY_REF_TYPE, this.refType);
        jo.put(KEY_REF_PLUGIN, this.refPlugin);
        jo.put(KEY_REF_INSTANCE, this.refInstance);
        jo.put(KEY_TIME, this.time);
        jo.put(KEY_DURATION, this.duration);
        jo.put(KEY_ASSIGNED, this.assigned);
        jo.put(KEY_ASSIGNED_EXTERN, this.assignedExtern);
        jo.put(KEY_ASSIGNED_NAME, this.assignedName);
        jo.put(KEY_DESCRIPTION, this.description);
        jo.put(KEY_BUILDING_TEXT, this.buildingText);
        jo.put(KEY_INVOICE_SID, this.invoiceSid);
        jo.put(KEY_INVOICE_DATE, this.invoiceDate);
        jo.put(KEY_CHANGED, this.changed ? 1 : 0);
        return jo;
    }

    @Override
    public String toString() {
        // Wraps string fields in single quotes so that empty or space-only values stay visible in
        // the output.
        return "TimeRecording{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", status=" + status +
                ", created=" + created +
                ", timestamp=" + timestamp +
                ", trbId1=" + trbId1 +
                ", trbId2=" + trbId2 +
                ", refId=" + refId +
                ", refUuid=" + refUuid +
                ", refType='" + refType + '\'' +
                ", refPlugin='" + refPlugin + '\'' +
                ", refInstance='" + refInstance + '\'' +
                ", time=" + time +
                ", duration=" + duration +
                ", assigned=" + assigned +
                ", assignedExtern='" + assignedExtern + '\'' +
                ", assignedName='" + assignedName + '\'' +
                ", description='" + description + '\'' +
                ", buildingText='" + buildingText + '\'' +
                ", invoiceSid='" + invoiceSid + '\'' +
                ", invoiceDate=" + invoiceDate +
                ", changed=" + changed +
                '}';
    }
}
