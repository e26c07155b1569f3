/*
 * Represents one walkabout check type read from JSON and, on request, looks up the latest audit
 * state of that type for a given faid and wid through the content provider. The public final
 * fields are set once by the constructor, filled by parse or fromJsonString and written back by
 * unParse under the same KEY_ keys. The private fields form a per-instance cache. Each getter that
 * takes a Context first calls getLastAuditData, which runs the completed-check query and then the
 * in-progress query once, and later calls reuse the stored values.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;
import android.database.Cursor;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheck;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckType {
    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_NAME = "name";
    public static final String KEY_CHECK_TYPE = "checkType";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TEST_INTERVAL = "defInterval";
    public static final String KEY_RELEVANCE = "defRelevance";
    public static final String KEY_FORCE_QR = "defForceQr";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";
    private static final String LOG_TAG = "WalkaboutCheckType";
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * UUID of the newest in-progress check, or UUID_EMPTY when none was found or its payload
     * failed to parse; getWopWalkaboutData runs last and overrides what getLastWalkaboutData
     * stored here.
     */
    private UUID workInProgressUuid;
    /**
     * Status read by getStatusText: 10 when the newest completed check is still valid, 0 when an
     * in-progress check exists or nothing is valid, and it starts at 0 as an int field.
     */
    private int lastStatus;
    /**
     * Expiry of the newest completed check in epoch seconds, compared against Date time divided by
     * 1000; 0 when no completed check exists.
     */
    private long validUntil;
    /**
     * Once set, the cached values are returned whatever faid and wid later callers pass.
     */
    private boolean auditLookup;

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final String instance;
    public final String name;
    public final String description;
    public final String defInterval;
    public final String defRelevance;
    public final boolean defForceQr;
    public final String checkType;
    public final boolean changed;
    public final boolean editAble;

    /**
     * id is taken as an int and widened into the long field.
     */
    public WalkaboutCheckType(int id, UUID uuid, boolean active, long lastChangedU, long createdU, String instance, String name, String description, String defInterval, String defRelevance, boolean defForceQr, String checkType, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.instance = instance;
        this.name = name;
        this.description = description;
        this.defInterval = defInterval;
        this.defRelevance = defRelevance;
        this.defForceQr = defForceQr;
        this.checkType = checkType;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * active, changed and editAble are written as 1 or 0 to match parse reading them as ints above
     * 0, while defForceQr is written as a JSON boolean, which parse reads with optBoolean.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, id);
        jo_furn.put(KEY_UUID, uuid.toString());
        jo_furn.put(KEY_ACTIVE, (active) ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, lastChangedU);
        jo_furn.put(KEY_CREATED, createdU);
        jo_furn.put(KEY_INSTANCE, instance);
        jo_furn.put(KEY_NAME, name);
        jo_furn.put(KEY_DESCRIPTION, description);
        jo_furn.put(KEY_TEST_INTERVAL, defInterval);
        jo_furn.put(KEY_RELEVANCE, defRelevance);
        jo_furn.put(KEY_FORCE_QR, defForceQr);
        jo_furn.put(KEY_CHECK_TYPE, checkType);
        jo_furn.put(KEY_CHANGED, (changed) ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, (editAble) ? 1 : 0);
        return jo_furn;
    }

    /**
     * Returns null instead of throwing on invalid JSON or a missing required key, so callers must
     * check for null.
     */
    public static WalkaboutCheckType fromJsonString(String payload){
        try {
            return parse(new JSONObject(payload));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Missing required keys throw JSONException; uuid falls back to UUID_EMPTY, defForceQr and
     * changed to false, editAble to 0. Numeric flags are true only above 0, e.g. active 2 gives
     * true, 0 gives false.
     */
    public static WalkaboutCheckType parse(JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutCheckType(
                jo_obj.getInt(KEY_ID),
                java.util.UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getString(KEY_INSTANCE),
                jo_obj.getString(KEY_NAME),
                jo_obj.getString(KEY_DESCRIPTION),
                jo_obj.getString(KEY_TEST_INTERVAL),
                jo_obj.getString(KEY_RELEVANCE),
                jo_obj.optBoolean(KEY_FORCE_QR),
                jo_obj.getString(KEY_CHECK_TYPE),
                (jo_obj.has(KEY_CHANGED))?(jo_obj.getInt(KEY_CHANGED) > 0):false,
                (jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0)
        );
    }

    /**
     * defForceQr and the cached audit state take no part, so instances differing only there
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutCheckType auditType = (WalkaboutCheckType) o;
        return id == auditType.id &&
                active == auditType.active &&
                lastChangedU == auditType.lastChangedU &&
                createdU == auditType.createdU &&
                changed == auditType.changed &&
                editAble == auditType.editAble &&
                Objects.equals(uuid, auditType.uuid) &&
                Objects.equals(instance, auditType.instance) &&
                Objects.equals(name, auditType.name) &&
                Objects.equals(checkType, auditType.checkType) &&
                Objects.equals(description, auditType.description) &&
                Objects.equals(defInterval, auditType.defInterval) &&
                Objects.equals(defRelevance, auditType.defRelevance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, instance, name, checkType, description, defInterval, defRelevance, changed, editAble);
    }

    @Override
    public String toString() {
        return "WalkaboutCheckType{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", instance='" + instance + '\'' +
                ", name='" + name + '\'' +
                ", checkType='" + checkType + '\'' +
                ", description='" + description + '\'' +
                ", defInterval='" + defInterval + '\'' +
                ", defRelevance='" + defRelevance + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Finds active unfinished (status 0) checks of this type for faid and wid and keeps the UUID
     * of the one with the latest validUntil. The UUID is reset before the count check, so an empty
     * result clears a UUID set earlier; a found row forces lastStatus to 0.
     */
    public void getWopWalkaboutData(Context context, long faid, long wid) {
        final String selection = "active = 1"
                + "  AND status = 0"
                + "  AND faid = " + faid
                + "  AND wid = " + wid
                + "  AND typeId = " + id
                + " ";

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_CHECK_URI,
                new String[]{DbWalkaboutCheck.PRI_ID + " as _id ", "payload"}, selection,
                new String[]{}, "validUntil DESC");
        CnpLogger.i(LOG_TAG, "Query Walkabout : " + selection + " cnt=" + cursor.getCount());
        this.workInProgressUuid = UUID.fromString(WalkaboutCheckType.UUID_EMPTY);

        long now = new Date().getTime() / 1000;

        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        cursor.moveToFirst();
        try {
            // Column 1 is payload per the projection; column 0 is the row id aliased as _id.
            WalkaboutCheck wac = WalkaboutCheck.parse(new JSONObject(cursor.getString(1)));
            this.workInProgressUuid = wac.uuid;
            this.lastStatus = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();


    }
    /**
     * Finds active completed (status 10) checks of this type and uses the one with the latest
     * validUntil.
     */
    public void getLastWalkaboutData(Context context, long faid, long wid) {
        final String selection = "active = 1"
                + "  AND status = 10"
                + "  AND faid = " + faid
                + "  AND wid = " + wid
                + "  AND typeId = " + id;

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_CHECK_URI,
                new String[]{DbWalkaboutCheck.PRI_ID + " as _id ", "payload"}, selection,
                new String[]{}, "validUntil DESC");
        CnpLogger.i(LOG_TAG, "Query Walkabout : " + selection + " cnt=" + cursor.getCount());
        // Reset before the count check, so with no completed check isValid returns false.
        this.validUntil = 0;

        long now = new Date().getTime() / 1000;

        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        cursor.moveToFirst();
        try {
            WalkaboutCheck wac = WalkaboutCheck.parse(new JSONObject(cursor.getString(1)));
            this.workInProgressUuid = wac.uuid;
            this.validUntil = wac.auditValidUntilU;
            // With the initial status 0 this gives 0; it gives -5 only when the method runs again
            // after a status of 10 was stored.
            this.lastStatus = (this.lastStatus != 0)?-5:0;
            // Example: auditValidUntilU 1000 against now 900 sets 10; against now 1100 the status
            // stays 0.
            if(wac.auditValidUntilU > now){
                this.lastStatus = 10;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();


    }

    /**
     * The in-progress lookup must run second: a found in-progress check turns a status of 10 into
     * 0 and replaces the UUID.
     */
    public void getLastAuditData(Context context, long faid, long wid){
        if(auditLookup) {
            return;
        }
        getLastWalkaboutData(context, faid, wid);
        getWopWalkaboutData(context, faid, wid);
        auditLookup = true;
    }

    public UUID getWorkInProgressUuid(Context context, long faid, long wid) {
        getLastAuditData(context, faid, wid);
        return workInProgressUuid;
    }

    public int getLastStatus(Context context, long faid, long wid) {
        getLastAuditData(context, faid, wid);
        return lastStatus;
    }

    public boolean isValid(Context context, long faid, long wid) {
        getLastAuditData(context, faid, wid);
        return validUntil > new Date().getTime() / 1000;
    }

    public long getValidUntil(Context context, long faid, long wid) {
        getLastAuditData(context, faid, wid);
        return validUntil;
    }

    /**
     * -1 maps to no audit, 0 with a UUID other than UUID_EMPTY to started, 10 to done, and all
     * else, such as -5 or 0 with UUID_EMPTY, to overdue. Example: no rows at all leave 0 and
     * UUID_EMPTY, so the text is overdue.
     */
    public String getStatusText(Context context, long faid, long wid) {
        getLastAuditData(context, faid, wid);
        if(lastStatus == -1){
            return Translator.translate(context, "audit_status_no_audit");
        }else if((lastStatus == 0) && !workInProgressUuid.equals(UUID.fromString(WalkaboutCheckType.UUID_EMPTY))){
            return Translator.translate(context, "audit_status_audit_started");
        }else if(lastStatus == 10){
            return Translator.translate(context, "audit_status_audit_done");
        }else{
            return Translator.translate(context, "audit_status_audit_overdue");
        }
    }
}
