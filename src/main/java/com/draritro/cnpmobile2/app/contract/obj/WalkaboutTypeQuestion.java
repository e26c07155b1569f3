package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question of a walkabout type, built like WalkaboutCheckTypeQuestion. The type id comes under
 * "auditTypeId", the key WalkaboutTypeQuestionHandler stores in its column.
 */
public class WalkaboutTypeQuestion {
    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_RANK = "rank";
    public static final String KEY_AUDIT_TYPE_ID = "auditTypeId";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_QUESTION_MODULE = "questionModule";
    public static final String KEY_QUESTION_TYPE = "questionType";
    public static final String KEY_QUESTION_OPTIONS = "options";
    private static final String LOG_TAG = "WalkaboutTypeQuestion";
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

    public WalkaboutTypeQuestion(int id, UUID uuid, boolean active, long lastChangedU, long createdU, long rank, long auditTypeId, String question, String questionType, String questionOptions, boolean changed, boolean editAble) {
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
     * Returns null when the payload is not valid JSON or a required key is missing.
     */
    public static WalkaboutTypeQuestion fromJsonString(String payload) {
        try {
            return parse(new JSONObject(payload));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The module name is read from "questionModule" as in the sibling question classes, and from
     * "questionType" when a payload has only that key.
     */
    public static WalkaboutTypeQuestion parse(JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutTypeQuestion(
                jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getLong(KEY_RANK),
                jo_obj.getLong(KEY_AUDIT_TYPE_ID),
                jo_obj.getString(KEY_QUESTION),
                jo_obj.has(KEY_QUESTION_MODULE) ? jo_obj.getString(KEY_QUESTION_MODULE) : jo_obj.getString(KEY_QUESTION_TYPE),
                jo_obj.getString(KEY_QUESTION_OPTIONS),
                false,
                false
        );
    }

    @Override
    public String toString() {
        return "WalkaboutTypeQuestion{" +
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
