/*
 * Holds one answer record as an immutable value, with JSON conversion in both directions keyed by
 * the KEY_ constants. parse and fromJsonString build an instance, and unParse writes the same keys
 * back with booleans as 1 or 0. setValue returns a copy carrying a new value that is marked
 * changed and editable. Each answer carries auditUuid and auditTypeQuestionUuid alongside its own
 * uuid.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutAnswer {

    private static final String LOG_TAG = "WalkaboutAnswer";

    public static final String KEY_ID = "id";
    public static final String KEY_UID = "uid";

    public static final String KEY_PID = "pid";
    public static final String KEY_UUID = "uuid";
    /**
     * Fallback used by parse only for the answer's own uuid key; it must remain valid UUID text
     * because parse passes it to UUID.fromString.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RANK = "rank";
    public static final String KEY_AUDIT_UUID = "auditUuid";
    public static final String KEY_TYPE_QUESTION_UUID = "auditTypeQuestionUuid";
    public static final String KEY_QUESTION = "question";

    public static final String KEY_QUESTION_MODULE = "questionModule";
    public static final String KEY_QUESTION_OPTION = "questionOptions";
    public static final String KEY_PHOTO_HASH = "photoHash";
    public static final String KEY_VALUE = "value";
    public static final String KEY_IMG_IDS = "imgIds";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;

    public final long pid;
    public final long uid;
    /**
     * status is an int here, while rank and the ids are longs; parse reads each with the matching
     * getter.
     */
    public final int status;
    public final long rank;
    public final UUID auditUuid;
    public final UUID auditTypeQuestionUuid;

    public final String question;
    public final String questionModule;
    public final String questionOptions;
    public final String photoHash;
    public final String value;
    /**
     * Kept as one string; parse substitutes an empty string when the key is missing.
     */
    public final String imgIds;

    public final boolean changed;
    public final boolean editAble;

    /**
     * Path templates with "|" separators and the placeholder tokens _UUID_ and _ID_; CNP_IMG_PATH
     * is NEW_IMG_PATH with the id segment appended.
     */
    public static final String NEW_IMG_PATH = "AuditAnswer|" + "_UUID_";
    public static final String CNP_IMG_PATH = "AuditAnswer|" + "_UUID_" + "|" + "_ID_";


    public WalkaboutAnswer(
        long id,
        UUID uuid,
        boolean active,
        long lastChangedU,
        long createdU,
        long pid,
        long uid,
        int status,
        long rank,
        UUID auditUuid,
        UUID auditTypeQuestionUuid,
        String question,
        String questionModule,
        String questionOptions,
        String photoHash,
        String value,
        String imgIds,
        boolean changed,
        boolean editAble
    ) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.pid = pid;
        this.uid = uid;
        this.status = status;
        this.rank = rank;
        this.auditUuid = auditUuid;
        this.auditTypeQuestionUuid = auditTypeQuestionUuid;
        this.question = question;
        this.questionModule = questionModule;
        this.questionOptions = questionOptions;
        this.photoHash = photoHash;
        this.value = value;
        this.imgIds = imgIds;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * uuid, auditUuid and auditTypeQuestionUuid must be non-null or toString throws
     * NullPointerException; parsed instances always have all three.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject out = new JSONObject();
        out.put(KEY_ID, this.id);
        out.put(KEY_UUID, this.uuid.toString());
        out.put(KEY_ACTIVE, this.active ? 1 : 0);
        out.put(KEY_LAST_CHANGED, this.lastChangedU);
        out.put(KEY_CREATED, this.createdU);
        out.put(KEY_UID, this.uid);
        out.put(KEY_PID, this.pid);
        out.put(KEY_STATUS, this.status);
        out.put(KEY_RANK, this.rank);
        out.put(KEY_AUDIT_UUID, this.auditUuid.toString());
        out.put(KEY_TYPE_QUESTION_UUID, this.auditTypeQuestionUuid.toString());
        out.put(KEY_QUESTION, this.question);
        out.put(KEY_QUESTION_MODULE, this.questionModule);
        out.put(KEY_QUESTION_OPTION, this.questionOptions);
        out.put(KEY_PHOTO_HASH, this.photoHash);
        out.put(KEY_VALUE, this.value);
        out.put(KEY_IMG_IDS, this.imgIds);
        out.put(KEY_CHANGED, this.changed ? 1 : 0);
        out.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return out;
    }

    /**
     * Returns null after printing the stack trace when the text is not JSON or a required key is
     * missing or mistyped. A badly formed UUID string throws IllegalArgumentException, which is
     * not caught here.
     */
    public static WalkaboutAnswer fromJsonString(String string) {
        try {
            JSONObject object = new JSONObject(string);
            return WalkaboutAnswer.parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stricter than the other parsers: auditUuid, auditTypeQuestionUuid and editAble are all
     * required, so a missing one throws JSONException. Only uuid, imgIds and changed may be
     * absent, defaulting to UUID_EMPTY, the empty string and false. id is read with getInt and
     * then widened to long.
     */
    public static WalkaboutAnswer parse(JSONObject in) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + in);
        WalkaboutAnswer newInst = new WalkaboutAnswer(
            in.getInt(KEY_ID),
            UUID.fromString(in.optString(KEY_UUID, UUID_EMPTY)),
            in.getInt(KEY_ACTIVE) > 0,
            in.getLong(KEY_LAST_CHANGED),
            in.getLong(KEY_CREATED),
            in.getLong(KEY_PID),
            in.getLong(KEY_UID),
            in.getInt(KEY_STATUS),
            in.getLong(KEY_RANK),
            UUID.fromString(in.getString(KEY_AUDIT_UUID)),
            UUID.fromString(in.getString(KEY_TYPE_QUESTION_UUID)),
            in.getString(KEY_QUESTION),
            in.getString(KEY_QUESTION_MODULE),
            in.getString(KEY_QUESTION_OPTION),
            in.getString(KEY_PHOTO_HASH),
            in.getString(KEY_VALUE),
            in.optString(KEY_IMG_IDS, ""),
            in.has(KEY_CHANGED) && in.getInt(KEY_CHANGED) > 0,
            in.getInt(KEY_EDIT_ABLE) > 0
        );

        return newInst;
    }

    /**
     * Returns a new instance and leaves answer untouched. Every field is copied except value, and
     * changed and editAble are forced to true so the copy serializes as modified. lastChangedU is
     * carried over as it was, not refreshed. For example, an answer with value "no" and changed
     * false, given "yes", yields value "yes" with changed true.
     */
    public static WalkaboutAnswer setValue(WalkaboutAnswer answer, String value) {
        CnpLogger.d(LOG_TAG, "setValue " + answer + " value=" + value);
        return new WalkaboutAnswer(
            answer.id,
            answer.uuid,
            answer.active,
            answer.lastChangedU,
            answer.createdU,
            answer.pid,
            answer.uid,
            answer.status,
            answer.rank,
            answer.auditUuid,
            answer.auditTypeQuestionUuid,
            answer.question,
            answer.questionModule,
            answer.questionOptions,
            answer.photoHash,
            value,
            answer.imgIds,
            true,
            true
        );
    }

    public static void setValueByUuid(Context context, UUID questionUuid, String value) {
    }

    /**
     * Compares every field except imgIds. hashCode also leaves imgIds out, so answers that differ
     * only in images are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutAnswer that = (WalkaboutAnswer) o;
        return id == that.id && active == that.active && lastChangedU == that.lastChangedU && createdU == that.createdU && pid == that.pid && uid == that.uid && status == that.status && rank == that.rank && changed == that.changed && editAble == that.editAble && Objects.equals(uuid, that.uuid) && Objects.equals(auditUuid, that.auditUuid) && Objects.equals(auditTypeQuestionUuid, that.auditTypeQuestionUuid) && Objects.equals(question, that.question) && Objects.equals(questionModule, that.questionModule) && Objects.equals(questionOptions, that.questionOptions) && Objects.equals(photoHash, that.photoHash) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, pid, uid, status, rank, auditUuid, auditTypeQuestionUuid, question, questionModule, questionOptions, photoHash, value, changed, editAble);
    }

    /**
     * The text is labeled AuditAnswer rather than the class name, so search logs for that label.
     */
    @Override
    public String toString() {
        return "AuditAnswer{" +
            "id=" + id +
            ", uuid=" + uuid +
            ", active=" + active +
            ", lastChangedU=" + lastChangedU +
            ", createdU=" + createdU +
            ", pid=" + pid +
            ", uid=" + uid +
            ", status=" + status +
            ", rank=" + rank +
            ", auditUuid=" + auditUuid +
            ", auditTypeQuestionUuid=" + auditTypeQuestionUuid +
            ", question='" + question + '\'' +
            ", questionModule='" + questionModule + '\'' +
            ", questionOptions='" + questionOptions + '\'' +
            ", photoHash='" + photoHash + '\'' +
            ", value='" + value + '\'' +
            ", changed=" + changed +
            ", editAble=" + editAble +
            '}';
    }
}
