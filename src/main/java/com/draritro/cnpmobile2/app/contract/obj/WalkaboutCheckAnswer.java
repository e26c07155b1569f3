/*
 * Holds one answer to an audit question in public final fields and converts it to and from
 * org.json objects under the KEY_ constants, with booleans stored as 1 or 0. parse and
 * fromJsonString build an instance from a JSONObject or from JSON text, and unParse writes the
 * same keys back. setValue returns a copy carrying a new value and marked as changed, leaving the
 * original as it was. imgIds holds comma-separated parts that getImageList splits.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckAnswer {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "WalkaCheckAnswer";

    /**
     * Path template; CNP_IMG_PATH appends a further "|_ID_" segment, giving
     * AuditAnswer|_UUID_|_ID_.
     */
    public static final String NEW_IMG_PATH = "AuditAnswer|_UUID_";
    public static final String CNP_IMG_PATH = NEW_IMG_PATH + "|_ID_";

    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public static final String KEY_ID = "id";
    public static final String KEY_UID = "uid";
    public static final String KEY_PID = "pid";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_AUDIT_UUID = "auditUuid";
    public static final String KEY_TYPE_QUESTION_UUID = "auditTypeQuestionUuid";
    public static final String KEY_STATUS = "status";
    public static final String KEY_RANK = "rank";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_QUESTION_MODULE = "questionModule";
    public static final String KEY_QUESTION_OPTION = "questionOptions";
    public static final String KEY_PHOTO_HASH = "photoHash";
    public static final String KEY_VALUE = "value";
    public static final String KEY_IMG_IDS = "imgIds";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_EDIT_ABLE = "editAble";

    public final long id;               // Local Id
    public final UUID uuid;             // coreId (UUID)

    public final boolean active;
    public final long lastChangedU;
    public final boolean changed;
    public final long createdU;

    public final long pid;
    public final long uid;

    /**
     * An int here, unlike the long status in WalkaboutCheck, and parse reads it with getInt.
     */
    public final int status;
    public final long rank;
    /**
     * parse requires both of these UUIDs, and unParse calls toString on them, so they must be
     * non-null before serializing.
     */
    public final UUID auditUuid;
    public final UUID auditTypeQuestionUuid;
    public final String question;
    public final String questionModule;
    public final String questionOptions;
    public final String photoHash;
    public final String value;
    /**
     * Comma-separated parts. parse defaults this to an empty string when the key is absent.
     * equals, hashCode and toString all leave it out, so two answers that differ only here compare
     * equal.
     */
    public final String imgIds;



    /**
     * Unlike in WalkaboutCheck, parse requires this key and throws JSONException when it is
     * missing.
     */
    public final boolean editAble;

    /**
     * Stores every argument without checks. The arguments are positional, with several longs and
     * Strings side by side, so parse and setValue must keep this order, with changed and editAble
     * last.
     */
    public WalkaboutCheckAnswer(final long _id, final UUID _uuid, final boolean _active, final long _lastChangedU,
                                final long _createdU, long _pid, long _uid, final int _status, final long _rank,
                                UUID _auditUuid, UUID _auditTypeQuestionUuid, String _question, String _questionModule,
                                String _questionOptions, String _photoHash, String _value, String _imgIds,
                                final boolean _changed, final boolean _editAble) {

        id = _id;
        uuid = _uuid;
        active = _active;
        lastChangedU = _lastChangedU;
        createdU = _createdU;
        pid = _pid;
        uid = _uid;

        status = _status;
        rank = _rank;
        auditUuid = _auditUuid;
        auditTypeQuestionUuid = _auditTypeQuestionUuid;
        question = _question;
        questionModule = _questionModule;
        questionOptions = _questionOptions;
        photoHash = _photoHash;
        value = _value;
        imgIds = _imgIds;

        changed = _changed;
        editAble = _editAble;

    }

    // ----------------------------
    // ---------- BASIC -----------
    // ----------------------------

    public JSONObject unParse() throws JSONException {
        // Uses the same keys parse reads, writing uuid and both question-link UUIDs as strings; a
        // null UUID throws NullPointerException here. A null string field makes org.json drop its
        // key, after which parse fails on getString for it.
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PID, this.pid);
        jo_furn.put(KEY_STATUS, this.status);
        jo_furn.put(KEY_RANK, this.rank);
        jo_furn.put(KEY_AUDIT_UUID, this.auditUuid.toString());
        jo_furn.put(KEY_TYPE_QUESTION_UUID, this.auditTypeQuestionUuid.toString());
        jo_furn.put(KEY_QUESTION, this.question);
        jo_furn.put(KEY_QUESTION_MODULE, this.questionModule);
        jo_furn.put(KEY_QUESTION_OPTION, this.questionOptions);
        jo_furn.put(KEY_PHOTO_HASH, this.photoHash);
        jo_furn.put(KEY_VALUE, this.value);
        jo_furn.put(KEY_IMG_IDS, this.imgIds);

        // Written as 1 or 0 to match parse, which reads these with getInt and tests for a value
        // above zero. For example, true becomes 1 and parses back as true.
        jo_furn.put(KEY_CHANGED, this.changed ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);
        return jo_furn;
    }

    /**
     * Returns null after printing the stack trace when the text is not valid JSON or a required
     * key is missing. A malformed UUID string throws IllegalArgumentException, which passes
     * through to the caller.
     */
    public static WalkaboutCheckAnswer fromJsonString(final String data) {
        try {
            return WalkaboutCheckAnswer.parse(new JSONObject(data));
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Optional keys are uuid (falls back to UUID_EMPTY), imgIds (empty string) and changed (false
     * when absent). Every other key, editAble included, throws JSONException when it is missing.
     * The whole input is logged at debug level first.
     */
    public static WalkaboutCheckAnswer parse(final JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        // id is read with getInt although the field is a long, so ids beyond the int range fail to
        // parse.
        return new WalkaboutCheckAnswer(jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0,
                jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                jo_obj.getInt(KEY_STATUS),
                jo_obj.getLong(KEY_RANK),
                UUID.fromString(jo_obj.getString(KEY_AUDIT_UUID)),
                UUID.fromString(jo_obj.getString(KEY_TYPE_QUESTION_UUID)),
                jo_obj.getString(KEY_QUESTION),
                jo_obj.getString(KEY_QUESTION_MODULE),
                jo_obj.getString(KEY_QUESTION_OPTION),
                jo_obj.getString(KEY_PHOTO_HASH),
                jo_obj.getString(KEY_VALUE),
                jo_obj.optString(KEY_IMG_IDS, ""),
                jo_obj.has(KEY_CHANGED) && jo_obj.getInt(KEY_CHANGED) > 0,
                jo_obj.getInt(KEY_EDIT_ABLE) > 0);
    }

    /**
     * Copies every field except value, which is replaced, and forces changed and editAble to true.
     * lastChangedU is copied as is, not restamped, unlike setFinished in WalkaboutCheck. A null
     * value is stored as given, and unParse would then leave the value key out.
     */
    public static WalkaboutCheckAnswer setValue(WalkaboutCheckAnswer auditAnswer, String value) {
        return new WalkaboutCheckAnswer(auditAnswer.id,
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
                auditAnswer.questionModule,
                auditAnswer.questionOptions,
                auditAnswer.photoHash,
                value,
                auditAnswer.imgIds,
                true,
                true);
    }

    public List<CnpImage> getImageList(){
        List<CnpImage> list = new ArrayList<>();
        for (String id : imgIds.split(",")) {
            try {
                // Images are not loaded yet; the ids are only checked
                Integer.parseInt(id);
            } catch (NumberFormatException ignored) {
                // Ignore invalid parts from imgIds
            }
        }
        return list;
    }

    // ----------------------------
    // ---------- Misc ------------
    // ----------------------------

    @Override
    public boolean equals(Object o) {
        // The getClass comparison, rather than instanceof, means an instance of a subclass never
        // equals a plain WalkaboutCheckAnswer.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutCheckAnswer that = (WalkaboutCheckAnswer) o;
        return id == that.id &&
                active == that.active &&
                lastChangedU == that.lastChangedU &&
                createdU == that.createdU &&
                pid == that.pid &&
                uid == that.uid &&
                status == that.status &&
                rank == that.rank &&
                changed == that.changed &&
                editAble == that.editAble &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(auditUuid, that.auditUuid) &&
                Objects.equals(auditTypeQuestionUuid, that.auditTypeQuestionUuid) &&
                Objects.equals(question, that.question) &&
                Objects.equals(questionModule, that.questionModule) &&
                Objects.equals(questionOptions, that.questionOptions) &&
                Objects.equals(photoHash, that.photoHash) &&
                Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // Covers exactly the fields that equals compares, so equal answers always have equal
        // hashes.
        return Objects.hash(id, uuid, active, lastChangedU, createdU, pid, uid, status, rank, auditUuid, auditTypeQuestionUuid, question, questionModule, questionOptions, photoHash, value, changed, editAble);
    }

    @Override
    public String toString() {
        // Labelled AuditAnswer rather than with the class name; string fields appear in single
        // quotes.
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
