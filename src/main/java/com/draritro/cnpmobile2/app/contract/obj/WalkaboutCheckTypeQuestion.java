/*
 * Holds one question of a walkabout check type and converts it between JSON and fields using the
 * KEY_ constants. parse builds an instance from a JSONObject, fromJsonString wraps it and returns
 * null on a JSON error, and unParse writes the fields back. Unlike the other fields, changed and
 * editAble are final, and parse always sets both to false.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckTypeQuestion {
    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_RANK = "rank";
    /**
     * The owning check type's id travels under the key apId.
     */
    public static final String KEY_AUDIT_TYPE_ID = "apId";
    public static final String KEY_QUESTION = "question";
    /**
     * questionType is stored under this key rather than one named after the field.
     */
    public static final String KEY_QUESTION_MODULE = "questionModule";
    public static final String KEY_QUESTION_OPTIONS = "options";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";
    private static final String LOG_TAG = "AuditCheckTypeQuestion";
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public long id;
    public UUID uuid;
    public boolean active;
    public long lastChangedU;
    public long createdU;
    public long rank;
    public long auditTypeId;
    public String question;
    public String questionType;
    public String questionOptions;
    public final boolean changed;
    public final boolean editAble;

    /**
     * id is taken as an int and widened into the long field.
     */
    public WalkaboutCheckTypeQuestion(int id, UUID uuid, boolean active, long lastChangedU, long createdU, long rank, long auditTypeId, String question, String questionType, String questionOptions, boolean changed, boolean editAble) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.rank = rank;
        this.auditTypeId = auditTypeId;
        this.question = question;
        this.questionType = questionType;
        this.questionOptions = questionOptions;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * changed and editAble are written as 1 or 0, but parse ignores both keys, so a round trip
     * through unParse and parse turns them to false.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, id);
        jo_furn.put(KEY_UUID, uuid.toString());
        jo_furn.put(KEY_ACTIVE, (active) ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, lastChangedU);
        jo_furn.put(KEY_CREATED, createdU);
        jo_furn.put(KEY_RANK, rank);
        jo_furn.put(KEY_AUDIT_TYPE_ID, auditTypeId);
        jo_furn.put(KEY_QUESTION, question);
        jo_furn.put(KEY_QUESTION_MODULE, questionType);
        jo_furn.put(KEY_QUESTION_OPTIONS, questionOptions);
        jo_furn.put(KEY_CHANGED, (changed) ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, (editAble) ? 1 : 0);
        return jo_furn;
    }

    /**
     * Returns null when the payload is not valid JSON or a required key is missing, so callers
     * must check for null.
     */
    public static WalkaboutCheckTypeQuestion fromJsonString(String payload){
        try {
            return parse(new JSONObject(payload));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Every read key except uuid is required and throws JSONException when absent; a missing uuid
     * becomes UUID_EMPTY, and active is true only above 0, e.g. 1 gives true, 0 gives false.
     */
    public static WalkaboutCheckTypeQuestion parse(JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutCheckTypeQuestion(
                jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getLong(KEY_RANK),
                jo_obj.getLong(KEY_AUDIT_TYPE_ID),
                jo_obj.getString(KEY_QUESTION),
                jo_obj.getString(KEY_QUESTION_MODULE),
                jo_obj.getString(KEY_QUESTION_OPTIONS),
                false,
                false
        );
    }

    /**
     * auditTypeId takes no part, so the same question under two check types compares equal when
     * all other fields match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutCheckTypeQuestion that = (WalkaboutCheckTypeQuestion) o;
        return id == that.id &&
                active == that.active &&
                lastChangedU == that.lastChangedU &&
                createdU == that.createdU &&
                rank == that.rank &&
                changed == that.changed &&
                editAble == that.editAble &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(question, that.question) &&
                Objects.equals(questionType, that.questionType) &&
                Objects.equals(questionOptions, that.questionOptions);
    }

    /**
     * Hashes the same fields equals compares, leaving out auditTypeId, so equal instances hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, rank, question, questionType, questionOptions, changed, editAble);
    }

    /**
     * Unlike equals and hashCode, the text includes auditTypeId.
     */
    @Override
    public String toString() {
        return "AuditCheckTypeQuestion{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", rank=" + rank +
                ", auditTypeId=" + auditTypeId +
                ", question='" + question + '\'' +
                ", questionType='" + questionType + '\'' +
                ", questionOptions='" + questionOptions + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
