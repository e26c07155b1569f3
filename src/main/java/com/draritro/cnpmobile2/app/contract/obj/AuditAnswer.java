/*
 * Holds one answer to an audit question as an immutable value and converts it to and from a JSON
 * object. Each answer points to its audit through auditUuid and to the question it answers through
 * auditTypeQuestionUuid, and keeps the question text, type and options alongside the answer value.
 * unParse writes booleans as 1 or 0 and UUIDs as strings, and parse reads them back through the
 * same KEY_ constants. Edits go through setValue, which returns a new instance instead of changing
 * the existing one.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditAnswer {
    private final static String LOG_TAG = "AuditAnswer";

    public static final String CNP_IMG_PATH = "AuditAnswer|_UUID_|_ID_";
    public static final String NEW_IMG_PATH = "AuditAnswer|_UUID_";

    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_UID = "uid";
    public static final String KEY_PID = "pid";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RANK = "rank";
    public static final String KEY_AUDIT_UUID = "auditUuid";
    public static final String KEY_TYPE_QUESTION_UUID = "auditTypeQuestionUuid";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_QUESTION_TYPE = "questionType";
    public static final String KEY_QUESTION_OPTION = "questionOptions";
    public static final String KEY_PHOTO_HASH = "photoHash";
    public static final String KEY_VALUE = "value";
    public static final String KEY_IMG_IDS = "imgIds";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    /**
     * Answer status codes; parse and setValue keep whatever int is present without checking it
     * against these.
     */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_CREATED = 1;
    public static final int STATUS_PRINTING = 2;

    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final long pid;
    public final long uid;
    public final int status;
    public final long rank;
    public final UUID auditUuid;
    public final UUID auditTypeQuestionUuid;
    public final String question;
    public final String questionType;
    public final String questionOptions;
    public final String photoHash;
    public final String value;
    public final String imgIds;
    public final boolean changed;
    public final boolean editAble;

    /**
     * Stores each argument as given with no checks; unParse calls toString on uuid, auditUuid and
     * auditTypeQuestionUuid, so those must be non-null for serialisation to succeed.
     */
    public AuditAnswer(long id, UUID uuid, boolean active, long lastChangedU, long createdU, long pid, long uid, int
            status, long rank, UUID auditUuid, UUID auditTypeQuestionUuid, String question, String questionType, String
            questionOptions, String photoHash, String value, String imgIds, boolean changed, boolean editAble) {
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
        this.questionType = questionType;
        this.questionOptions = questionOptions;
        this.photoHash = photoHash;
        this.value = value;
        this.imgIds = imgIds;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Booleans become 1 or 0 to match the getInt and greater-than-zero reads in parse, and imgIds
     * is written so that it survives a round trip.
     */
    public JSONObject unParse() throws JSONException{
        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active?1:0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PID, this.pid);
        jo_furn.put(KEY_STATUS, this.status);
        jo_furn.put(KEY_RANK, this.rank);
        jo_furn.put(KEY_AUDIT_UUID, this.auditUuid.toString());
        jo_furn.put(KEY_TYPE_QUESTION_UUID, this.auditTypeQuestionUuid.toString());
        jo_furn.put(KEY_QUESTION, this.question);
        jo_furn.put(KEY_QUESTION_TYPE, this.questionType);
        jo_furn.put(KEY_QUESTION_OPTION, this.questionOptions);
        jo_furn.put(KEY_PHOTO_HASH, this.photoHash);
        jo_furn.put(KEY_VALUE, this.value);
        jo_furn.put(KEY_IMG_IDS, this.imgIds);
        jo_furn.put(KEY_CHANGED, this.changed?1:0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble?1:0);


        return jo_furn;
    }

    /**
     * Returns null after printing the stack trace when the text is not valid JSON or a required
     * key such as editAble or photoHash is missing, so callers must check for null. A malformed
     * UUID makes UUID.fromString throw IllegalArgumentException, which this catch does not cover.
     */
    public static AuditAnswer fromJsonString(String json){
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike Audit, editAble is required here and throws when missing; imgIds defaults to "" and
     * changed to false when absent. id is read as int.
     */
    public static AuditAnswer parse(JSONObject jo_obj) throws JSONException {

        // Only uuid falls back to the nil UUID when absent. The audit and question UUIDs, and
        // every string field except imgIds, must be present or a JSONException is thrown.
        CnpLogger.d(LOG_TAG, "parse "+jo_obj);
        AuditAnswer auditAnswer = new AuditAnswer(
                jo_obj.getInt(KEY_ID),
                UUID.fromString( jo_obj.optString(KEY_UUID,UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                jo_obj.getInt(KEY_STATUS),
                jo_obj.getLong(KEY_RANK),
                UUID.fromString( jo_obj.getString(KEY_AUDIT_UUID) ),
                UUID.fromString( jo_obj.getString(KEY_TYPE_QUESTION_UUID) ),
                jo_obj.getString(KEY_QUESTION),
                jo_obj.getString(KEY_QUESTION_TYPE),
                jo_obj.getString(KEY_QUESTION_OPTION),
                jo_obj.getString(KEY_PHOTO_HASH),
                jo_obj.getString(KEY_VALUE),
                jo_obj.optString(KEY_IMG_IDS,""),
                jo_obj.has(KEY_CHANGED) && jo_obj.getInt(KEY_CHANGED) > 0,
                jo_obj.getInt(KEY_EDIT_ABLE) > 0
        );
        return auditAnswer;
    }




    /**
     * Returns a copy with the given value, marked as changed and editable.
     * @param auditAnswer
     * @param value
     * @return
     */
    public static AuditAnswer setValue(AuditAnswer auditAnswer, String value) {
        // A new instance is built even when value is unchanged. lastChangedU is copied as it was,
        // unlike the Audit setters, which stamp the current second, so this timestamp does not
        // record the edit.
        AuditAnswer auditAnswerSaved = new AuditAnswer(
                auditAnswer.id,
                auditAnswer.uuid,
                auditAnswer.active,
                auditAnswer.lastChangedU,
                auditAnswer.createdU,
                auditAnswer.pid,
                auditAnswer.uid,
                auditAnswer.status,
                auditAnswer.rank,
                auditAnswer.auditUuid,
                auditAnswer.auditTypeQuestionUuid,
                auditAnswer.question,
                auditAnswer.questionType,
                auditAnswer.questionOptions,
                auditAnswer.photoHash,
                value,
                auditAnswer.imgIds,
                true,
                true
        );

        return auditAnswerSaved;
    }

    public List<CnpImage> getImageList() {
        ArrayList<CnpImage> cnpImages = new ArrayList<>();

        String[] list = imgIds.split(",");
        for ( int i = 0; i < list.length; i ++) {
            try{
                Integer.parseInt(list[i]);
            }catch (NumberFormatException e){

            }
        }


        return cnpImages;
    }

    /**
     * Covers every field except imgIds, and hashCode leaves out the same field. Two answers that
     * differ only in their image ids are therefore equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AuditAnswer that = (AuditAnswer) o;
        return id == that.id && active == that.active && lastChangedU == that.lastChangedU && createdU == that.createdU && pid == that.pid && uid == that.uid && status == that.status && rank == that.rank && changed == that.changed && editAble == that.editAble && Objects.equals(uuid, that.uuid) && Objects.equals(auditUuid, that.auditUuid) && Objects.equals(auditTypeQuestionUuid, that.auditTypeQuestionUuid) && Objects.equals(question, that.question) && Objects.equals(questionType, that.questionType) && Objects.equals(questionOptions, that.questionOptions) && Objects.equals(photoHash, that.photoHash) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, pid, uid, status, rank, auditUuid,
                auditTypeQuestionUuid, question, questionType, questionOptions, photoHash, value, changed, editAble);
    }

    @Override
    public String toString() {
        // imgIds is left out here too, matching equals and hashCode.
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
                ", questionType='" + questionType + '\'' +
                ", questionOptions='" + questionOptions + '\'' +
                ", photoHash='" + photoHash + '\'' +
                ", value='" + value + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
