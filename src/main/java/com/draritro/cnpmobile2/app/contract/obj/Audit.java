/*
 * Holds one audit record as an immutable value and converts it to and from a JSON object, with
 * booleans written as 1 or 0 and timestamps as Unix seconds. New audits come from createNew, which
 * takes an id from AuditHandler.getNextNewId and passes the record to AuditHandler.saveNew. Every
 * later change goes through a static method that builds a fresh copy, stamps lastChangedU with the
 * current second and sets changed to true. calcAndSetValidUntil turns the audit date and an
 * AuditType interval code into an expiry time, then hands it to setValidUntil. parse and unParse
 * share the KEY_ constants, so renaming a key changes both directions at once.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.contract.AuditHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are final, so callers replace an audit with the copy a setter returns instead of
 * modifying it.
 */
public class Audit {
    private final static String LOG_TAG = "Audit";

    /**
     * JSON key names shared by parse and unParse; keys ending in U carry Unix seconds, which is
     * how createNew and the setters fill those fields.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_UID = "uid";
    public static final String KEY_PID = "pid";
    public static final String KEY_STATUS = "status";
    public static final String KEY_START = "startU";
    public static final String KEY_CLOSED = "closedU";
    public static final String KEY_AUDIT_DATE = "auditDateU";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_AUDIT_VALID_UNTIL = "auditValidUntilU";
    public static final String KEY_AUDIT_TYPE_UUID = "auditTypeUuid";
    public static final String KEY_AUDIT_ASSIGN_TYPE = "auditAssignType";
    public static final String KEY_AUDIT_ASSIGN_UUID = "auditAssignUuid";
    public static final String KEY_BUILDING_UUID = "buildingUuid";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    /**
     * Nil UUID used in three places: as the fallback when uuid or buildingUuid is absent, and as
     * the building of a new audit.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * Status codes; createNew starts every audit at STATUS_WORK_IN_PROGRESS, while setStatus
     * accepts any int without checking it against these.
     */
    public static final int STATUS_WORK_IN_PROGRESS = 0;
    public static final int STATUS_ACTIVE = 10;
    public static final int STATUS_OLD = 11;

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final String instance;
    public final long pid;
    public final long uid;
    public final int status;
    public final long startU;
    public final long closedU;
    public final long auditDateU;
    public final String comment;
    public final long auditValidUntilU;
    public final UUID auditTypeUuid;
    public final String auditAssignType;
    public final UUID auditAssignUuid;
    public final UUID buildingUuid;
    public final boolean changed;
    public final boolean editAble;

    /**
     * Stores each argument as given, with no null or range checks; unParse later calls toString on
     * uuid, auditTypeUuid, auditAssignUuid and buildingUuid, so those must be non-null for
     * serialisation to succeed.
     */
    public Audit(long id, UUID uuid, boolean active, long lastChangedU, long createdU, String instance, long pid, long
                 uid, int status, long startU, long closedU, long auditDateU, String comment, long auditValidUntilU,
                 UUID auditTypeUuid, String auditAssignType, UUID auditAssignUuid, UUID buildingUuid, boolean changed,
                 boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.instance = instance;
        this.pid = pid;
        this.uid = uid;
        this.status = status;
        this.startU = startU;
        this.closedU = closedU;
        this.auditDateU = auditDateU;
        this.comment = comment;
        this.auditValidUntilU = auditValidUntilU;
        this.auditTypeUuid = auditTypeUuid;
        this.auditAssignType = auditAssignType;
        this.auditAssignUuid = auditAssignUuid;
        this.buildingUuid = buildingUuid;
        this.changed = changed;
        this.editAble = editAble;
    }


    /**
     * Writes one entry per field, turning booleans into 1 or 0 so that parse can read them back
     * with getInt and a greater-than-zero test, and UUIDs into their string form.
     */
    public JSONObject unParse() throws JSONException{
        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active?1:0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_INSTANCE, this.instance);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PID, this.pid);
        jo_furn.put(KEY_STATUS, this.status);
        jo_furn.put(KEY_START, this.startU);
        jo_furn.put(KEY_CLOSED, this.closedU);
        jo_furn.put(KEY_AUDIT_DATE, this.auditDateU);
        jo_furn.put(KEY_COMMENT, this.comment);
        jo_furn.put(KEY_AUDIT_VALID_UNTIL, this.auditValidUntilU);
        jo_furn.put(KEY_AUDIT_TYPE_UUID, this.auditTypeUuid.toString());
        jo_furn.put(KEY_AUDIT_ASSIGN_TYPE, this.auditAssignType);
        jo_furn.put(KEY_AUDIT_ASSIGN_UUID, this.auditAssignUuid.toString());
        jo_furn.put(KEY_BUILDING_UUID, this.buildingUuid.toString());
        jo_furn.put(KEY_CHANGED, this.changed?1:0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble?1:0);

        return jo_furn;
    }

    /**
     * Returns null after printing the stack trace when the text is not valid JSON or a required
     * key is missing or has the wrong type, so callers must check for null. A malformed UUID
     * string makes UUID.fromString throw IllegalArgumentException, which this catch does not
     * cover.
     */
    public static Audit fromJsonString(String json){
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Audit parse(JSONObject jo_obj) throws JSONException {

        CnpLogger.d(LOG_TAG, "parse "+jo_obj);

        // The building uuid falls back to the nil UUID both when the key is absent and when it
        // holds an empty string; for example {"buildingUuid":""} yields the nil UUID instead of
        // failing in UUID.fromString.
        String impUuid = jo_obj.optString(KEY_BUILDING_UUID, UUID_EMPTY);
        impUuid = impUuid.equals("")?UUID_EMPTY:impUuid;

        // id is read with getInt although the field is long, so values outside int range cannot
        // be read back. changed defaults to false when absent, editAble to 0 (false).
        Audit audit = new Audit(
                jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getString(KEY_INSTANCE),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                jo_obj.getInt(KEY_STATUS),
                jo_obj.getLong(KEY_START),
                jo_obj.getLong(KEY_CLOSED),
                jo_obj.getLong(KEY_AUDIT_DATE),
                jo_obj.getString(KEY_COMMENT),
                jo_obj.getLong(KEY_AUDIT_VALID_UNTIL),
                UUID.fromString(jo_obj.getString(KEY_AUDIT_TYPE_UUID)),
                jo_obj.getString(KEY_AUDIT_ASSIGN_TYPE),
                UUID.fromString(jo_obj.getString(KEY_AUDIT_ASSIGN_UUID)),
                UUID.fromString(impUuid),
                jo_obj.has(KEY_CHANGED)&&jo_obj.getInt(KEY_CHANGED)>0,
                jo_obj.optInt(KEY_EDIT_ABLE,0) > 0
        );
        return audit;
    }




    /**
     * Creates a new work-in-progress audit for the given type and assignee, then stores and
     * returns it. Every timestamp it sets (lastChanged, created, start and audit date) comes from
     * one clock reading. closedU and auditValidUntilU start at 0, instance and comment at "", and
     * pid and uid at 0. The assign type is "facility" and the building is the nil UUID, and
     * changed and editAble are both true.
     */
    public static Audit createNew(Context context, UUID typeUuid, UUID assignToUuid) {
        Audit audit;

        // Current time in whole Unix seconds; the integer division drops the milliseconds.
        long impDateUT = (new Date()).getTime() / 1000;


        // The id comes from AuditHandler and must be known before the constructor runs.
        long nextId = AuditHandler.getNextNewId(context);

        audit = new Audit(nextId,
                UUID.randomUUID(),
                true,
                impDateUT,
                impDateUT,
                "",
                0,
                0,
                Audit.STATUS_WORK_IN_PROGRESS,
                impDateUT,
                0,
                impDateUT,
                "",
                0,
                typeUuid,
                "facility",
                assignToUuid,
                UUID.fromString(UUID_EMPTY),
                true,
                true);

        // The new audit is handed to AuditHandler.saveNew before the caller receives it.
        AuditHandler.saveNew(context, audit);

        return audit;
    }



    /**
     * Returns the same instance when the status is unchanged, so no timestamp or changed flag is
     * touched. Otherwise it returns a copy with the new status, lastChangedU set to the current
     * second and changed set to true; the argument itself is not modified.
     */
    public static Audit setStatus(Audit audit, int status) {
        if(status == audit.status) return audit;

        Audit copy = new Audit(
                audit.id,
                audit.uuid,
                audit.active,
                (new Date()).getTime()/1000,
                audit.createdU,
                audit.instance,
                audit.pid,
                audit.uid,
                status,
                audit.startU,
                audit.closedU,
                audit.auditDateU,
                audit.comment,
                audit.auditValidUntilU,
                audit.auditTypeUuid,
                audit.auditAssignType,
                audit.auditAssignUuid,
                audit.buildingUuid,
                true,
                audit.editAble);

        return copy;
    }

    /**
     * Always returns a copy, even when closedU was already set, with closedU and lastChangedU both
     * set to the current second. The clock is read twice, so the two values can differ by one when
     * a second boundary falls between the reads.
     */
    public static Audit setClosedTime(Audit audit) {

        Audit copy = new Audit(
                audit.id,
                audit.uuid,
                audit.active,
                (new Date()).getTime()/1000,
                audit.createdU,
                audit.instance,
                audit.pid,
                audit.uid,
                audit.status,
                audit.startU,
                (new Date()).getTime()/1000,
                audit.auditDateU,
                audit.comment,
                audit.auditValidUntilU,
                audit.auditTypeUuid,
                audit.auditAssignType,
                audit.auditAssignUuid,
                audit.buildingUuid,
                true,
                audit.editAble);

        return copy;
    }

    /**
     * Derives the expiry time from auditDateU and auditType.testInterval, then stores it through
     * setValidUntil. Codes with a leading + add a fixed number of seconds to auditDateU. The other
     * codes walk a calendar forward to the next period start and add a margin of days, and unknown
     * codes fall through to the empty-code case. The calendar uses the default time zone.
     */
    public static Audit calcAndSetValidUntil(Audit audit, AuditType auditType) {
        // calc auditValidUntilU
        Calendar auditDate = Calendar.getInstance();
        // auditDateU is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects.
        auditDate.setTime(new Date(audit.auditDateU * 1000));
        auditDate.set(Calendar.MILLISECOND, 0);
        auditDate.set(Calendar.SECOND,0);
        auditDate.set(Calendar.MINUTE,0);
        // HOUR is the 12-hour field, so the existing AM/PM is kept and the time becomes 06:00 or
        // 18:00 after minutes, seconds and milliseconds are cleared. Only the calendar-walking
        // cases use this rounded time; the + cases and the default work from auditDateU directly.
        auditDate.set(Calendar.HOUR,6);
        long auditValidUntilU = 0;
        switch (auditType.testInterval){
            default:
            case "":
                // unknown or empty interval: valid for ten years
                auditValidUntilU = audit.auditDateU + 60*60*24*365*10;
                break;
            case "w":
                // advance to the next Sunday, then add 2 days
                while (auditDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                // A date that is already a Sunday is not moved by the loop. A Wednesday audit
                // therefore yields the Tuesday after the coming Sunday, and a Sunday audit yields
                // the Tuesday two days later.
                auditDate.add(Calendar.DAY_OF_MONTH, 2);
                auditValidUntilU = auditDate.getTimeInMillis()/1000;
                break;
            case "+w":
                // 604,800 seconds, exactly seven days later at the same time of day.
                auditValidUntilU = audit.auditDateU + 60*60*24*7;
                break;
            case "m":
                // advance to the first of the month, skip the weekend, then add 2 days
                while (auditDate.get(Calendar.DAY_OF_MONTH) != 1) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                // A date already on the 1st stays in its own month; any other date moves to the
                // 1st of the next month. Example: for an audit on 20 May where 1 June is a
                // Saturday, the date moves to Monday 3 June and the result is Wednesday 5 June.
                while (auditDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || auditDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                auditDate.add(Calendar.DAY_OF_MONTH, 2);
                auditValidUntilU = auditDate.getTimeInMillis()/1000;
                break;
            case "+m":
                // Always 30 days (2,592,000 seconds), whatever the month's length.
                auditValidUntilU = audit.auditDateU + 60*60*24*30;
                break;
            // Advance to the first day of a quarter month (January, April, July, October), skip
            // the weekend, then add 2 days.
            case "a/4":
                // Calendar.MONTH is zero-based, so % 3 == 0 picks months 0, 3, 6 and 9. Example:
                // an audit on 15 February walks day by day to 1 April, moves past a weekend if
                // needed, then adds two days.
                while (auditDate.get(Calendar.DAY_OF_MONTH) != 1 || auditDate.get(Calendar.MONTH) % 3 != 0) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                while (auditDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || auditDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                auditDate.add(Calendar.DAY_OF_MONTH, 2);
                auditValidUntilU = auditDate.getTimeInMillis()/1000;
                break;
            case "+a/4":
                // 91 days, 7,862,400 seconds.
                auditValidUntilU = audit.auditDateU + 60*60*24*91;
                break;
            // Same pattern as the quarterly case: advance to the first day of January or July.
            case "a/2":
                // Only months 0 and 6 qualify, so from 2 July the walk takes about 183 single-day
                // steps to reach 1 January.
                while (auditDate.get(Calendar.DAY_OF_MONTH) != 1 || auditDate.get(Calendar.MONTH) % 6 != 0) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                while (auditDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || auditDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                auditDate.add(Calendar.DAY_OF_MONTH, 2);
                auditValidUntilU = auditDate.getTimeInMillis()/1000;
                break;
            case "+a/2":
                // 182 days, 15,724,800 seconds.
                auditValidUntilU = audit.auditDateU + 60*60*24*182;
                break;
            case "a":
                // advance to the first day of the next year, then add 21 days
                while (auditDate.get(Calendar.DAY_OF_YEAR) != 1) {
                    auditDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                // Unlike the monthly, quarter and half-year cases, there is no weekend skip here.
                // An audit made on 1 January stays in its own year and expires on 22 January.
                auditDate.add(Calendar.DAY_OF_MONTH, 21);
                auditValidUntilU = auditDate.getTimeInMillis()/1000;
                break;
            case "+a":
                // 365 days, 31,536,000 seconds, so across a leap day the result lands one calendar
                // day before the same date next year.
                auditValidUntilU = audit.auditDateU + 60*60*24*365;
                break;
        }

        CnpLogger.i(LOG_TAG, "calcAndSetValidUntil testInterval="+auditType.testInterval+" auditValidUntilU="+auditValidUntilU);



        // Because setValidUntil compares against the stored value, recalculating with the same
        // audit date and interval returns the audit untouched.
        return setValidUntil(audit, auditValidUntilU);
    }

    /**
     * Follows the pattern of setStatus: an identical value returns the input instance, and any
     * other value yields a copy with lastChangedU set to the current second and changed set to
     * true.
     */
    public static Audit setValidUntil(Audit audit, long auditValidUntilU) {

        if(auditValidUntilU == audit.auditValidUntilU) return audit;

        Audit copy = new Audit(
                audit.id,
                audit.uuid,
                audit.active,
                (new Date()).getTime()/1000,
                audit.createdU,
                audit.instance,
                audit.pid,
                audit.uid,
                audit.status,
                audit.startU,
                audit.closedU,
                audit.auditDateU,
                audit.comment,
                auditValidUntilU,
                audit.auditTypeUuid,
                audit.auditAssignType,
                audit.auditAssignUuid,
                audit.buildingUuid,
                true,
                audit.editAble);

        return copy;

    }

    /**
     * Every status, including any value not listed, maps to the label_unknown colour. A null
     * Integer throws NullPointerException when the switch unboxes it.
     */
    public static int getStatusColor(Context context, Integer status) {
        switch (status){
            default:
            case -1:
            case 1:
                return context.getResources().getColor(R.color.label_unknown);
        }
    }

    public List<CnpImage> getImageList() {
        ArrayList<CnpImage> cnpImages = new ArrayList<>();

        return cnpImages;
    }

    /**
     * Compares every field except instance, and hashCode leaves out the same field, so the two
     * stay consistent. Because lastChangedU and changed are compared, a copy made by a setter is
     * normally not equal to its source.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Audit audit = (Audit) o;
        return id == audit.id && active == audit.active && lastChangedU == audit.lastChangedU && createdU == audit.createdU && pid == audit.pid && uid == audit.uid && status == audit.status && startU == audit.startU && closedU == audit.closedU && auditDateU == audit.auditDateU && auditValidUntilU == audit.auditValidUntilU && changed == audit.changed && editAble == audit.editAble && Objects.equals(uuid, audit.uuid) && Objects.equals(comment, audit.comment) && Objects.equals(auditTypeUuid, audit.auditTypeUuid) && Objects.equals(auditAssignType, audit.auditAssignType) && Objects.equals(auditAssignUuid, audit.auditAssignUuid) && Objects.equals(buildingUuid, audit.buildingUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, pid, uid, status, startU, closedU, auditDateU, comment, auditValidUntilU, auditTypeUuid, auditAssignType, auditAssignUuid, buildingUuid, changed, editAble);
    }

    @Override
    public String toString() {
        // instance is left out here as well, matching equals.
        return "Audit{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", pid=" + pid +
                ", uid=" + uid +
                ", status=" + status +
                ", startU=" + startU +
                ", closedU=" + closedU +
                ", auditDateU=" + auditDateU +
                ", comment='" + comment + '\'' +
                ", auditValidUntilU=" + auditValidUntilU +
                ", auditTypeUuid='" + auditTypeUuid + '\'' +
                ", auditAssignType='" + auditAssignType + '\'' +
                ", auditAssignUuid='" + auditAssignUuid + '\'' +
                ", buildingUuid='" + buildingUuid + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
