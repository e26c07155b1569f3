/*
 * Holds an audit type definition that converts to and from JSON, plus a per-instance cache of the
 * latest audit recorded for this type against one assignment. getLastAuditData queries the audit
 * content provider for active audits of this type and the given auditAssignUuid. It takes the row
 * with the latest auditValidUntil and stores its status, validity, id and in-progress uuid in
 * public mutable fields. getStatusText, getLastStatus, getValidUntil and getWorkInProgressUuid
 * each call it first and then read those fields, so repeated calls for the same assignment reuse
 * the cached values until a different auditAssignUuid is asked for. The fluent setters write the
 * same cache fields directly.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;
import android.database.Cursor;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.db.DbAudit;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditType {
    private static final String LOG_TAG = "AuditType";

    /**
     * parse substitutes UUID_EMPTY for uuid, auditGroupUuid and auditAssignUuid when they are
     * absent, and for the latter two also when they are empty.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * KEY_AUDIT_ASSIGN_GROUP_UUID is the key for the auditGroupUuid field; parse and unParse both
     * depend on these names.
     */
    public static final String KEY_ID                       = "id";
    public static final String KEY_UUID                     = "uuid";
    public static final String KEY_ACTIVE                   = "active";
    public static final String KEY_LAST_CHANGED             = "lastChangedU";
    public static final String KEY_CREATED                  = "createdU";
    public static final String KEY_INSTANCE                 = "instance";
    public static final String KEY_PID                      = "pid";
    public static final String KEY_UID                      = "uid";
    public static final String KEY_NAME                     = "name";
    public static final String KEY_REASON                   = "reason";
    public static final String KEY_DESCRIPTION              = "description";
    public static final String KEY_TEST_INTERVAL            = "testInterval";
    public static final String KEY_NECESSITY                = "necessity";
    public static final String KEY_AUDIT_ASSIGN_GROUP_UUID  = "auditGroupUuid";
    public static final String KEY_AUDIT_ASSIGN_TYPE        = "auditAssignType";
    public static final String KEY_AUDIT_ASSIGN_UUID        = "auditAssignUuid";
    public static final String KEY_ON_CREATE                = "onCreate";
    public static final String KEY_OBLIGATORY               = "obligatory";
    public static final String KEY_CHANGED                  = "changed";
    public static final String KEY_EDIT_ABLE                = "editAble";

    /**
     * These twenty final fields are the definition proper and are the only ones that equals,
     * hashCode and toString use.
     */
    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final String instance;
    public final long pid;
    public final long uid;
    public final String name;
    public final String reason;
    public final String description;
    public final String testInterval;
    public final String necessity;
    public final UUID auditGroupUuid;
    public final String auditAssignType;
    public final UUID auditAssignUuid;
    public final boolean onCreate;
    public final boolean obligatory;
    public final boolean changed;
    public final boolean editAble;


    /**
     * Cache guard: once getLastAuditData has read an audit, later calls for the same
     * auditAssignUuid return the cached lastStatus, validUntil and workInProgressUuid without
     * querying again.
     */
    public boolean auditRequested = false;
    /**
     * The assignment the cached values belong to. It starts null, so the equals check in
     * getLastAuditData fails and the first call always queries.
     */
    private UUID requestedAuditAssignUuid;
    /**
     * lastStatus is -1 when no audit row exists, -5 when the newest audit has status 10 but its
     * validity has passed, and otherwise that audit's status. None of the cache fields take part
     * in equals or hashCode.
     */
    public int lastStatus;
    public long validUntil;
    /**
     * Only setWorkInProgressLastChanged writes this; getLastAuditData neither sets nor resets it.
     */
    public long workInProgressLastChanged;
    public UUID workInProgressUuid;
    /**
     * The id of the audit read by the last query, or 0 when none was found.
     */
    public long lastId;


    /**
     * id arrives as an int and is widened into the long field.
     */
    public AuditType(
            int id,
            UUID uuid,
            boolean active,
            long lastChangedU,
            long createdU,
            String instance,
            long pid,
            long uid,
            String name,
            String reason,
            String description,
            String testInterval,
            String necessity,
            UUID auditGroupUuid,
            String auditAssignType,
            UUID auditAssignUuid,
            boolean onCreate,
            boolean obligatory,
            boolean changed,
            boolean editAble)
    {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.instance = instance;
        this.pid = pid;
        this.uid = uid;
        this.name = name;
        this.reason = reason;
        this.description = description;
        this.testInterval = testInterval;
        this.necessity = necessity;
        this.auditGroupUuid = auditGroupUuid;
        this.auditAssignType = auditAssignType;
        this.auditAssignUuid = auditAssignUuid;
        this.onCreate = onCreate;
        this.obligatory = obligatory;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * onCreate and obligatory are written as JSON booleans; parse accepts both booleans and 1/0
     * for them. Other flags use 1/0.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, id);
        jo_furn.put(KEY_UUID, uuid.toString());
        jo_furn.put(KEY_ACTIVE, (active) ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, lastChangedU);
        jo_furn.put(KEY_CREATED, createdU);
        jo_furn.put(KEY_INSTANCE, instance);
        jo_furn.put(KEY_UID, uid);
        jo_furn.put(KEY_PID, pid);

        jo_furn.put(KEY_NAME, name);
        jo_furn.put(KEY_REASON, reason);
        jo_furn.put(KEY_DESCRIPTION, description);
        jo_furn.put(KEY_TEST_INTERVAL, testInterval);
        jo_furn.put(KEY_NECESSITY, necessity);
        // auditGroupUuid and auditAssignUuid must be non-null here; parse ensures this by
        // substituting UUID_EMPTY.
        jo_furn.put(KEY_AUDIT_ASSIGN_GROUP_UUID, auditGroupUuid.toString());
        jo_furn.put(KEY_AUDIT_ASSIGN_TYPE, auditAssignType);
        jo_furn.put(KEY_AUDIT_ASSIGN_UUID, auditAssignUuid.toString());
        jo_furn.put(KEY_ON_CREATE, onCreate);
        jo_furn.put(KEY_OBLIGATORY, obligatory);
        jo_furn.put(KEY_CHANGED, (changed) ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, (editAble) ? 1 : 0);

        return jo_furn;
    }

    /**
     * Returns null after printing the stack trace when the text is not valid JSON or a required
     * key is missing.
     */
    public static AuditType fromJsonString(String string){
        try {
            return parse(new JSONObject(string));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AuditType parse(JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse "+ jo_obj);

        // optString returns its default only when the key is absent, so an explicit "" still
        // arrives here. It is replaced because UUID.fromString rejects an empty string. For
        // example, {"auditGroupUuid":""} and a JSON without that key both give UUID_EMPTY.
        String auditGroupUuid = jo_obj.optString(KEY_AUDIT_ASSIGN_GROUP_UUID, UUID_EMPTY);
        auditGroupUuid = (auditGroupUuid.equals("")) ? UUID_EMPTY : auditGroupUuid;

        String auditAssignUuid = jo_obj.optString(KEY_AUDIT_ASSIGN_UUID, UUID_EMPTY);
        auditAssignUuid = (auditAssignUuid.equals("")) ? UUID_EMPTY : auditAssignUuid;

        // name, reason, description, testInterval, necessity, onCreate and obligatory are
        // required; a missing one throws JSONException. id is read as int.
        return new AuditType(
                jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getString(KEY_INSTANCE),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                jo_obj.getString(KEY_NAME),
                jo_obj.getString(KEY_REASON),
                jo_obj.getString(KEY_DESCRIPTION),
                jo_obj.getString(KEY_TEST_INTERVAL),
                jo_obj.getString(KEY_NECESSITY),
                UUID.fromString(auditGroupUuid),
                jo_obj.getString(KEY_AUDIT_ASSIGN_TYPE),
                UUID.fromString(auditAssignUuid),
                JsonHelper.readFlag(jo_obj, KEY_ON_CREATE),
                JsonHelper.readFlag(jo_obj, KEY_OBLIGATORY),
                jo_obj.has(KEY_CHANGED) && jo_obj.getInt(KEY_CHANGED) > 0,
                jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuditType auditType = (AuditType) o;
        return id == auditType.id && active == auditType.active && lastChangedU == auditType.lastChangedU && createdU == auditType.createdU && pid == auditType.pid && uid == auditType.uid && onCreate == auditType.onCreate && obligatory == auditType.obligatory && changed == auditType.changed && editAble == auditType.editAble && Objects.equals(uuid, auditType.uuid) && Objects.equals(instance, auditType.instance) && Objects.equals(name, auditType.name) && Objects.equals(reason, auditType.reason) && Objects.equals(description, auditType.description) && Objects.equals(testInterval, auditType.testInterval) && Objects.equals(necessity, auditType.necessity) && Objects.equals(auditGroupUuid, auditType.auditGroupUuid) && Objects.equals(auditAssignType, auditType.auditAssignType) && Objects.equals(auditAssignUuid, auditType.auditAssignUuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, instance, pid, uid, name, reason, description, testInterval, necessity, auditGroupUuid, auditAssignType, auditAssignUuid, onCreate, obligatory, changed, editAble);
    }

    @Override
    public String toString() {
        return "AuditType{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", instance='" + instance + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", reason='" + reason + '\'' +
                ", description='" + description + '\'' +
                ", testInterval='" + testInterval + '\'' +
                ", necessity='" + necessity + '\'' +
                ", auditGroupUuid=" + auditGroupUuid +
                ", auditAssignType='" + auditAssignType + '\'' +
                ", auditAssignUuid=" + auditAssignUuid +
                ", onCreate=" + onCreate +
                ", obligatory=" + obligatory +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Checks the cached status in this order: -1 gives no audit; below 10 with a
     * workInProgressUuid other than UUID_EMPTY gives started; exactly 10 gives done; anything else
     * gives overdue. An expired finished audit has lastStatus -5, which is below 10, but its
     * workInProgressUuid stays UUID_EMPTY, so it falls through to overdue, as does any status
     * above 10. workInProgressUuid must be non-null when that second test runs.
     */
    public String getStatusText(Context context, UUID auditAssignUuid){
        getLastAuditData(context, auditAssignUuid);

        if(lastStatus == -1) {
            return Translator.translate(context, "audit_status_no_audit");
        } else if(lastStatus < 10 && !workInProgressUuid.equals(UUID.fromString(UUID_EMPTY))) {
            return Translator.translate(context, "audit_status_audit_started");
        } else if(lastStatus == 10) {
            return Translator.translate(context, "audit_status_audit_done");
        } else {
            return Translator.translate(context, "audit_status_audit_overdue");
        }
    }

    /**
     * Returns the int status widened to long.
     */
    public long getLastStatus(Context context, UUID auditAssignUuid){
        getLastAuditData(context, auditAssignUuid);

        return lastStatus;
    }

    public long getValidUntil(Context context, UUID auditAssignUuid){
        getLastAuditData(context, auditAssignUuid);

        return validUntil;
    }

    public UUID getWorkInProgressUuid(Context context, UUID auditAssignUuid){
        getLastAuditData(context, auditAssignUuid);

        return workInProgressUuid;
    }


    /**
     * Reuses the cache only if a previous query completed for an equal assignment. auditRequested
     * is cleared first, so a lookup that stops early leaves the cache marked invalid.
     */
    public void getLastAuditData(Context context, UUID auditAssignUuid) {
        if (auditRequested && auditAssignUuid.equals(requestedAuditAssignUuid)) return;
        this.auditRequested = false;

        // Limits the rows to active audits whose auditTypeUuid is this type's uuid and whose
        // assignment matches. The values are placed in the text, so the selection-args array is
        // empty.
        String whereString = " auditAssignUuid = '" + auditAssignUuid.toString() + "' AND " +
                "active = 1 " +
                " AND auditTypeUuid = '" + uuid + "'";


        // The projection puts PRI_ID as _id at index 0 and payload at index 1, which getString(1)
        // reads below. Sorting by auditValidUntil DESC puts the audit valid longest in the first
        // row.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                new String[]{
                        DbAudit.PRI_ID + " as _id ",
                        "payload"
                }, whereString, new String[]{},
                "auditValidUntil DESC");


        CnpLogger.i(LOG_TAG, "Query audit : " + whereString + " cnt=" + cursor.getCount());
        // Defaults are reset before the row count is checked, so an empty result leaves lastStatus
        // -1, validUntil 0, workInProgressUuid UUID_EMPTY and lastId 0. now is in seconds, and it
        // is compared with auditValidUntilU below.
        this.lastStatus = -1;
        this.validUntil = 0;
        this.workInProgressUuid = UUID.fromString(UUID_EMPTY);
        this.lastId = 0;
        long now = (new Date().getTime()) / 1000;

        // With no rows the method returns without setting auditRequested, so the next call runs
        // the query again instead of reusing the empty result.
        if (cursor.getCount() < 1) {
            cursor.close();
            return;
        }

        cursor.moveToFirst();

        try {
            // Only the first row, the one with the latest auditValidUntil, is parsed; any other
            // rows are ignored.
            Audit a = Audit.parse(new JSONObject(cursor.getString(1)));

            CnpLogger.d(LOG_TAG, "Audit Status:  " +a);

            // A status below 10 counts as in progress. For example, status 5 stores the audit's
            // uuid here, and getStatusText then reports it as started.
            if (a.status < 10) {
                this.workInProgressUuid = a.uuid;
            }
            this.lastId = a.id;
            this.lastStatus = a.status;
            this.validUntil = a.auditValidUntilU;

            // finished audit whose validity has already expired
            if(a.status == 10 && a.auditValidUntilU < now){
                // For example, with auditValidUntilU 1000 and now 1500, lastStatus becomes -5
                // while validUntil keeps 1000.
                this.lastStatus = -5;
            }

        } catch (JSONException e) {
            // A payload that is not valid JSON leaves the defaults set above, and those defaults
            // are still cached by the lines below.
            e.printStackTrace();
        }

        cursor.close();

        // Marks the cache valid for this assignment only after a row has been read.
        this.requestedAuditAssignUuid = auditAssignUuid;
        this.auditRequested = true;
    }

    public Audit auditTypeAddOrEdit(Context context, UUID auditAssignUuid){
        return null;
    }

    /**
     * Writes the cache field directly and returns this for chaining. While the cache stays valid
     * the getters return the set value, but the next query for a different assignment overwrites
     * it.
     */
    public AuditType setWorkInProgressAudit(UUID workInProgressUuid) {
        this.workInProgressUuid = workInProgressUuid;
        return this;
    }

    public AuditType setWorkInProgressLastChanged(long workInProgressLastChanged) {
        this.workInProgressLastChanged = workInProgressLastChanged;
        return this;
    }

    /**
     * Sets the same validUntil field that getValidUntil returns and that getLastAuditData
     * overwrites.
     */
    public AuditType setLastAuditValidUntil(long lastAuditValidUntil) {
        this.validUntil = lastAuditValidUntil;
        return this;
    }
}
