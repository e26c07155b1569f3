/*
 * Represents one question of an audit type, linked to it by auditTypeUuid and ordered by rank, and
 * converts it to and from JSON. unParse writes every field, with flags as 1 or 0. parse rebuilds
 * an instance from the same keys but does not read changed or editAble. Apart from those two
 * flags, every field is public and can be reassigned after construction.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditTypeQuestion {
    private static final String LOG_TAG = "AuditTypeQuestion";

    /**
     * parse falls back to UUID_EMPTY for both uuid and auditTypeUuid when their keys are absent.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public static final String KEY_ID                       = "id";
    public static final String KEY_UUID                     = "uuid";
    public static final String KEY_ACTIVE                   = "active";
    public static final String KEY_LAST_CHANGED             = "lastChangedU";
    public static final String KEY_CREATED                  = "createdU";
    public static final String KEY_PID                      = "pid";
    public static final String KEY_UID                      = "uid";
    public static final String KEY_AUDIT_TYPE_UUID          = "auditTypeUuid";
    public static final String KEY_RANK                     = "rank";
    public static final String KEY_QUESTION                 = "question";
    public static final String KEY_QUESTION_TYPE            = "questionType";
    public static final String KEY_QUESTION_OPTIONS         = "options";
    public static final String KEY_CHANGED                  = "changed";
    public static final String KEY_EDIT_ABLE                = "editAble";

    /**
     * These fields are not final, and equals and hashCode read them. Reassigning one while the
     * object is stored in a hash-based collection changes its hash.
     */
    public long id;
    public UUID uuid;
    public boolean active;
    public long lastChangedU;
    public long createdU;
    public long pid;
    public long uid;
    public UUID auditTypeUuid;
    public long rank;
    public String question;
    public String questionType;
    public String questionOptions;
    /**
     * Only the constructor sets these two; parse always passes false for both.
     */
    public final boolean changed;
    public final boolean editAble;


    /**
     * rank comes before auditTypeUuid in the parameter list, and parse passes its arguments in
     * that order.
     */
    public AuditTypeQuestion(
            int id,
            UUID uuid,
            boolean active,
            long lastChangedU,
            long createdU,
            long pid,
            long uid,
            long rank,
            UUID auditTypeUuid,
            String question,
            String questionType,
            String questionOptions,
            boolean changed,
            boolean editAble)
    {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.pid = pid;
        this.uid = uid;
        this.rank = rank;
        this.auditTypeUuid = auditTypeUuid;
        this.question = question;
        this.questionType = questionType;
        this.questionOptions = questionOptions;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Builds a new JSONObject on each call. uuid and auditTypeUuid must be non-null because
     * toString is called on them. rank is written as a number, and the options text goes under the
     * "options" key.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, id);
        jo_furn.put(KEY_UUID, uuid.toString());
        jo_furn.put(KEY_ACTIVE, (active) ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, lastChangedU);
        jo_furn.put(KEY_CREATED, createdU);
        jo_furn.put(KEY_UID, uid);
        jo_furn.put(KEY_PID, pid);

        jo_furn.put(KEY_RANK, rank);
        jo_furn.put(KEY_AUDIT_TYPE_UUID, auditTypeUuid.toString());
        jo_furn.put(KEY_QUESTION, question);
        jo_furn.put(KEY_QUESTION_TYPE, questionType);
        jo_furn.put(KEY_QUESTION_OPTIONS, questionOptions);

        jo_furn.put(KEY_CHANGED, (changed) ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, (editAble) ? 1 : 0);

        return jo_furn;
    }

    /**
     * Returns null after printing the stack trace when the text is not valid JSON or a required
     * key is missing.
     */
    public static AuditTypeQuestion fromJsonString(String string){
        try {
            return parse(new JSONObject(string));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Required keys: id, active, lastChangedU, createdU, pid, uid, rank, question, questionType,
     * options. Both UUIDs are optional and fall back to the all-zero UUID. id is read as int.
     */
    public static AuditTypeQuestion parse(JSONObject jo_obj) throws JSONException {
        // Logs the whole incoming object at debug level before any key is read.
        CnpLogger.d(LOG_TAG, "parse "+ jo_obj);

        // changed and editAble are passed as false whatever the JSON holds. For example, an object
        // with changed=true is written as "changed":1 by unParse but parses back with
        // changed=false, so it no longer equals the original.
        return new AuditTypeQuestion(
                jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                jo_obj.getLong(KEY_RANK),
                UUID.fromString(jo_obj.optString(KEY_AUDIT_TYPE_UUID, UUID_EMPTY)),
                jo_obj.getString(KEY_QUESTION),
                jo_obj.getString(KEY_QUESTION_TYPE),
                jo_obj.getString(KEY_QUESTION_OPTIONS),
                false,
                false
        );
    }

    /**
     * Compares all fourteen fields, including changed and editAble, with Objects.equals for the
     * references so two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuditTypeQuestion that = (AuditTypeQuestion) o;
        return id == that.id && active == that.active && lastChangedU == that.lastChangedU && createdU == that.createdU && pid == that.pid && uid == that.uid && rank == that.rank && changed == that.changed && editAble == that.editAble && Objects.equals(uuid, that.uuid) && Objects.equals(auditTypeUuid, that.auditTypeUuid) && Objects.equals(question, that.question) && Objects.equals(questionType, that.questionType) && Objects.equals(questionOptions, that.questionOptions);
    }

    /**
     * Hashes the same fourteen fields that equals compares, so equal instances always produce the
     * same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, pid, uid, rank, auditTypeUuid, question, questionType, questionOptions, changed, editAble);
    }

    @Override
    public String toString() {
        return "AuditTypeQuestion{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", pid=" + pid +
                ", uid=" + uid +
                ", rank=" + rank +
                ", auditTypeUuid=" + auditTypeUuid +
                ", question='" + question + '\'' +
                ", questionType='" + questionType + '\'' +
                ", questionOptions='" + questionOptions + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
