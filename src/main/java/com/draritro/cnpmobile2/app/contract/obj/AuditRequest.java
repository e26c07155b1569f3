/*
 * Converts an audit request record between its Java form and a JSONObject. unParse writes every
 * field under the KEY_ constants, and parse rebuilds an instance from such an object;
 * fromJsonString wraps parse for raw text. Flags are written as 1 or 0 and read back as booleans,
 * and UUIDs travel as their string form and are read with UUID.fromString. equals, hashCode and
 * toString cover all fourteen fields, so two instances parsed from the same JSON compare equal.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditRequest {
    private static final String LOG_TAG = "AuditRequest";

    /**
     * parse falls back to UUID_EMPTY when the uuid key is absent, so a parsed instance never has a
     * null uuid.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * parse and unParse both use these names, so renaming one changes the JSON format in both
     * directions at once.
     */
    public static final String KEY_ID                       = "id";
    public static final String KEY_UUID                     = "uuid";
    public static final String KEY_ACTIVE                   = "active";
    public static final String KEY_LAST_CHANGED             = "lastChangedU";
    public static final String KEY_CREATED                  = "createdU";
    public static final String KEY_INSTANCE                 = "instance";
    public static final String KEY_PID                      = "pid";
    public static final String KEY_UID                      = "uid";
    public static final String KEY_AUDIT_TYPE_UUID          = "auditTypeUuid";
    public static final String KEY_AUDIT_ASSIGN_TYPE        = "auditAssignType";
    public static final String KEY_AUDIT_ASSIGN_UUID        = "auditAssignUuid";
    public static final String KEY_ASSIGNED                 = "assigned";
    public static final String KEY_CHANGED                  = "changed";
    public static final String KEY_EDIT_ABLE                = "editAble";


    /**
     * Every field is final and set only by the constructor, so a changed value means building a
     * new instance.
     */
    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final String instance;
    public final long pid;
    public final long uid;
    public final UUID auditTypeUuid;
    public final String auditAssignType;
    public final UUID auditAssignUuid;
    public final boolean assigned;
    public final boolean changed;
    public final boolean editAble;


    public AuditRequest(
            long id,
            UUID uuid,
            boolean active,
            long lastChangedU,
            long createdU,
            String instance,
            long pid,
            long uid,
            UUID auditTypeUuid,
            String auditAssignType,
            UUID auditAssignUuid,
            boolean assigned,
            boolean changed,
            boolean editAble
    ){
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.instance = instance;
        this.pid = pid;
        this.uid = uid;
        this.auditTypeUuid = auditTypeUuid;
        this.auditAssignType = auditAssignType;
        this.auditAssignUuid = auditAssignUuid;
        this.assigned = assigned;
        this.changed = changed;
        this.editAble = editAble;
    }


    /**
     * Builds a new JSONObject on each call. uuid, auditTypeUuid and auditAssignUuid must be
     * non-null because toString is called on each. For example, active=true and assigned=false are
     * written as "active":1 and "assigned":0.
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

        jo_furn.put(KEY_AUDIT_TYPE_UUID, auditTypeUuid.toString());
        jo_furn.put(KEY_AUDIT_ASSIGN_TYPE, auditAssignType);
        jo_furn.put(KEY_AUDIT_ASSIGN_UUID, auditAssignUuid.toString());
        jo_furn.put(KEY_ASSIGNED, (assigned) ? 1 : 0);
        jo_furn.put(KEY_CHANGED, (changed) ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, (editAble) ? 1 : 0);

        return jo_furn;
    }

    /**
     * Turns a JSON syntax error or a missing required key into a printed stack trace and a null
     * return, so callers must check for null. A malformed UUID string makes UUID.fromString throw
     * IllegalArgumentException, which is not caught here and reaches the caller.
     */
    public static AuditRequest fromJsonString(String string){
        try {
            return parse(new JSONObject(string));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Required keys are id, active, lastChangedU, createdU, instance, pid, uid, auditTypeUuid,
     * auditAssignType and auditAssignUuid. assigned and changed are false when absent and
     * otherwise true only above zero, so 2 reads as true and 0 or -1 as false. A non-numeric
     * assigned or changed throws JSONException, whereas optInt turns a non-numeric editAble into 0
     * and so false.
     */
    public static AuditRequest parse(JSONObject jo_obj) throws JSONException {
        // Logs the whole incoming object at debug level before any key is read.
        CnpLogger.d(LOG_TAG, "parse "+ jo_obj);

        // id is read with getInt, so values beyond the int range are not read back as the long
        // written by unParse; createdU, lastChangedU, pid and uid use getLong.
        return new AuditRequest(
                jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getString(KEY_INSTANCE),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                UUID.fromString(jo_obj.getString(KEY_AUDIT_TYPE_UUID)),
                jo_obj.getString(KEY_AUDIT_ASSIGN_TYPE),
                UUID.fromString(jo_obj.getString(KEY_AUDIT_ASSIGN_UUID)),
                jo_obj.has(KEY_ASSIGNED) && jo_obj.getInt(KEY_ASSIGNED) > 0,
                jo_obj.has(KEY_CHANGED ) && jo_obj.getInt(KEY_CHANGED) > 0,
                jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0
        );
    }

    public List<CnpImage> getImageList(){
        ArrayList<CnpImage> cnpImages = new ArrayList<>();
        return cnpImages;
    }

    /**
     * Primitives are compared with == and references with Objects.equals, so two null strings or
     * UUIDs count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuditRequest that = (AuditRequest) o;
        return id == that.id && active == that.active && lastChangedU == that.lastChangedU && createdU == that.createdU && pid == that.pid && uid == that.uid && assigned == that.assigned && changed == that.changed && editAble == that.editAble && Objects.equals(uuid, that.uuid) && Objects.equals(instance, that.instance) && Objects.equals(auditTypeUuid, that.auditTypeUuid) && Objects.equals(auditAssignType, that.auditAssignType) && Objects.equals(auditAssignUuid, that.auditAssignUuid);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal instances always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, instance, pid, uid, auditTypeUuid, auditAssignType, auditAssignUuid, assigned, changed, editAble);
    }

    @Override
    public String toString() {
        return "AuditRequest{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", instance='" + instance + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", auditTypeUuid=" + auditTypeUuid +
                ", auditAssignType='" + auditAssignType + '\'' +
                ", auditAssignUuid=" + auditAssignUuid +
                ", assigned=" + assigned +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
