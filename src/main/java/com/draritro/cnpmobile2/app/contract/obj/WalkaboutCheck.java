/*
 * Holds one walkabout check record in public final fields and converts it to and from org.json
 * objects under the KEY_ constants. parse and fromJsonString build an instance from a JSONObject
 * or from JSON text, and unParse writes the same keys back, with booleans stored as 1 or 0. No
 * field can change after construction, so setFinished returns a new copy in the done state. That
 * copy is stamped with the current time in epoch seconds and a validity end computed from
 * testInterval. equals and hashCode both cover every field, so they stay consistent with each
 * other.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.utils.IntervalHelper;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheck {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = "WalkaboutType";

    /**
     * Status written by setFinished. setFinished treats any status above zero as already finished,
     * so a record at this value, or at any other positive value, comes back unchanged.
     */
    private static final long STATUS_DONE = 10;

    /**
     * Fallback that parse uses when the JSON has no uuid key, so a parsed record always has a
     * non-null uuid.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_UID = "uid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_EDIT_ABLE = "editAble";
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_PID = "pid";
    public static final String KEY_AUDIT_CHECK_PROTOTYPE_ID = "auditCheckPrototypeId";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CLOSED = "closedU";
    public static final String KEY_AUDIT_DATE = "auditDateU";
    public static final String KEY_AUDIT_VALID_UNTIL = "auditValidUntilU";
    public static final String KEY_FAID = "faId";
    public static final String KEY_WID = "wid";
    public static final String KEY_NAME = "name";
    public static final String KEY_REASON = "reason";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TEST_INTERVAL = "testInterval";
    public static final String KEY_NECESSITY = "necessity";
    public static final String KEY_COMMENT = "comment";

    public final int id;                   // Local Id
    public final UUID uuid;                // coreId (UUID)
    public final boolean active;
    /**
     * setFinished stores seconds since the epoch here and in closedU and auditDateU, not
     * milliseconds.
     */
    public final long lastChangedU;
    public final boolean changed;
    public final long createdU;
    public final String instance;
    public final long pid;
    public final long uid;
    public final long auditCheckPrototypeId;
    /**
     * setFinished finishes a record only when this is zero or below; any positive value makes it
     * return the record as it is.
     */
    public final long status;
    public final long closedU;
    public final long auditDateU;
    /**
     * setFinished sets this to IntervalHelper.calculateNext of the finish time and testInterval.
     */
    public final long auditValidUntilU;
    public final long faId;
    public final long wid;
    public final String name;
    public final String reason;
    public final String description;
    public final String testInterval;
    public final String necessity;
    public final String comment;
    /**
     * setFinished forces this and changed to true. When the key is absent, parse reads editAble as
     * 0 and changed as false.
     */
    public final boolean editAble;

    /**
     * Assigns each argument to its field with no checks, so a null uuid or null strings are
     * accepted here and only fail later, for example in unParse. The arguments are positional and
     * many are longs side by side, so parse and setFinished must pass them in exactly this order,
     * with changed and editAble last after comment.
     */
    public WalkaboutCheck(final int _id, final UUID _uuid, final boolean _active, final long _lastChangedU,
                          final long _createdU, final String _instance, final long _pid, final long _uid,
                          final long _auditCheckPrototypeId, final long _status, final long _closedU,
                          final long _auditDateU, final long _auditValidUntilU, final long _faId, final long _wId,
                          final String _name, final String _reasor, final String _description,
                          final String _testInterval, final String _necessity, final String _comment,
                          final boolean _changed, final boolean _editAble) {

        id = _id;
        uuid = _uuid;
        active = _active;
        lastChangedU = _lastChangedU;
        createdU = _createdU;
        instance = _instance;
        pid = _pid;
        uid = _uid;
        auditCheckPrototypeId = _auditCheckPrototypeId;
        status = _status;
        closedU = _closedU;
        auditDateU = _auditDateU;
        auditValidUntilU = _auditValidUntilU;

        faId = _faId;
        wid = _wId;
        name = _name;
        reason = _reasor;
        description = _description;
        testInterval = _testInterval;
        necessity = _necessity;
        comment = _comment;

        changed = _changed;
        editAble = _editAble;

    }

    // ----------------------------
    // ---------- BASIC -----------
    // ----------------------------

    public JSONObject unParse() throws JSONException {
        // Builds a fresh JSONObject on each call, using the same keys parse reads, so
        // parse(unParse()) gives an equal object while no string field is null. org.json's put
        // drops a key whose value is null, and parse then fails on getString for that key.
        JSONObject jo_furn = new JSONObject();
        jo_furn.put(KEY_ID, this.id);
        // Throws NullPointerException if uuid is null, because the constructor does not reject it.
        jo_furn.put(KEY_UUID, this.uuid.toString());
        // Booleans go out as 1 or 0 because parse reads them with getInt and tests for a value
        // above zero. For example, active true becomes 1 and parses back as true, while 0 or a
        // negative number parses as false.
        jo_furn.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_INSTANCE, this.instance);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PID, this.pid);
        jo_furn.put(KEY_AUDIT_CHECK_PROTOTYPE_ID, this.auditCheckPrototypeId);
        jo_furn.put(KEY_STATUS, this.status);
        jo_furn.put(KEY_CLOSED, this.closedU);
        jo_furn.put(KEY_AUDIT_DATE, this.auditDateU);
        jo_furn.put(KEY_AUDIT_VALID_UNTIL, this.auditValidUntilU);
        jo_furn.put(KEY_FAID, this.faId);
        jo_furn.put(KEY_WID, this.wid);
        jo_furn.put(KEY_NAME, this.name);
        jo_furn.put(KEY_REASON, this.reason);
        jo_furn.put(KEY_DESCRIPTION, this.description);
        jo_furn.put(KEY_TEST_INTERVAL, this.testInterval);
        jo_furn.put(KEY_NECESSITY, this.necessity);
        jo_furn.put(KEY_COMMENT, this.comment);
        jo_furn.put(KEY_CHANGED, this.changed ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);
        return jo_furn;
    }

    /**
     * Malformed JSON or a missing required key prints the stack trace and returns null, so callers
     * must check for null. A uuid that is present but not in UUID form throws
     * IllegalArgumentException from UUID.fromString, which this catch does not handle.
     */
    public static WalkaboutCheck fromJsonString(final String data) {
        try {
            return WalkaboutCheck.parse(new JSONObject(data));
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getInt, getLong and getString throw JSONException when a key is absent. Only uuid (falls
     * back to UUID_EMPTY), changed (false) and editAble (0, so false) may be missing. The whole
     * input object is logged at debug level before the instance is built.
     */
    public static WalkaboutCheck parse(final JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutCheck(jo_obj.getInt(KEY_ID),
                UUID.fromString(jo_obj.optString(KEY_UUID, UUID_EMPTY)),
                jo_obj.getInt(KEY_ACTIVE) > 0, jo_obj.getLong(KEY_LAST_CHANGED),
                jo_obj.getLong(KEY_CREATED),
                jo_obj.getString(KEY_INSTANCE),
                jo_obj.getLong(KEY_PID),
                jo_obj.getLong(KEY_UID),
                jo_obj.getLong(KEY_AUDIT_CHECK_PROTOTYPE_ID),
                jo_obj.getLong(KEY_STATUS),
                jo_obj.getLong(KEY_CLOSED),
                jo_obj.getLong(KEY_AUDIT_DATE),
                jo_obj.getLong(KEY_AUDIT_VALID_UNTIL),
                jo_obj.getLong(KEY_FAID),
                jo_obj.getLong(KEY_WID),
                jo_obj.getString(KEY_NAME),
                jo_obj.getString(KEY_REASON),
                jo_obj.getString(KEY_DESCRIPTION),
                jo_obj.getString(KEY_TEST_INTERVAL),
                jo_obj.getString(KEY_NECESSITY),
                jo_obj.getString(KEY_COMMENT),
                jo_obj.has(KEY_CHANGED) && jo_obj.getInt(KEY_CHANGED) > 0,
                jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0);
    }

    /**
     * Reads only its argument, never this. It returns a copy with status STATUS_DONE, with
     * lastChangedU, closedU and auditDateU set to now, and with changed and editAble set to true.
     * Every other field is carried over.
     */
    public WalkaboutCheck setFinished(WalkaboutCheck auditProcess) {
        if (auditProcess.status > 0) {
            return auditProcess;
        }
        // Date.getTime() gives milliseconds, and integer division by 1000 truncates to whole
        // seconds. For example, 5,000,999 ms becomes 5,000.
        long now = (new Date().getTime() / 1000);
        // next is derived from the same now that is written to closedU and auditDateU, so the
        // validity end is measured from the exact finish stamp.
        long next = IntervalHelper.calculateNext(now, auditProcess.testInterval);

        return new WalkaboutCheck(auditProcess.id,
                auditProcess.uuid,
                auditProcess.active,
                now,
                auditProcess.createdU,
                auditProcess.instance,
                auditProcess.pid,
                auditProcess.uid,
                auditProcess.auditCheckPrototypeId,
                STATUS_DONE,
                now,
                now,
                next,
                auditProcess.faId,
                auditProcess.wid,
                auditProcess.name,
                auditProcess.reason,
                auditProcess.description,
                auditProcess.testInterval,
                auditProcess.necessity,
                auditProcess.comment,
                true,
                true);
    }

    // ----------------------------
    // ---------- Misc ------------
    // ----------------------------

    @Override
    public boolean equals(final Object o) {
        // The getClass comparison, rather than instanceof, means an instance of a subclass never
        // equals a plain WalkaboutCheck.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final WalkaboutCheck that = (WalkaboutCheck) o;
        return id == that.id &&
                active == that.active &&
                lastChangedU == that.lastChangedU &&
                createdU == that.createdU &&
                pid == that.pid &&
                uid == that.uid &&
                auditCheckPrototypeId == that.auditCheckPrototypeId &&
                status == that.status &&
                closedU == that.closedU &&
                auditDateU == that.auditDateU &&
                auditValidUntilU == that.auditValidUntilU &&
                faId == that.faId &&
                wid == that.wid &&
                changed == that.changed &&
                editAble == that.editAble &&
                Objects.equals(uuid, that.uuid) &&
                Objects.equals(instance, that.instance) &&
                Objects.equals(name, that.name) &&
                Objects.equals(reason, that.reason) &&
                Objects.equals(description, that.description) &&
                Objects.equals(testInterval, that.testInterval) &&
                Objects.equals(necessity, that.necessity) &&
                Objects.equals(comment, that.comment);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal records give equal hashes;
        // Objects.hash boxes the long and boolean values.
        return Objects.hash(id, uuid, active, lastChangedU, createdU, instance, pid, uid, auditCheckPrototypeId, status, closedU, auditDateU, auditValidUntilU, faId, wid, name, reason, description, testInterval, necessity, comment, changed, editAble);
    }

    @Override
    public String toString() {
        // String fields appear in single quotes, and a null string prints as 'null'.
        return "WalkaboutCheck{" +
                "id=" + id +
                ", uuid=" + uuid +
                ", active=" + active +
                ", lastChangedU=" + lastChangedU +
                ", createdU=" + createdU +
                ", instance='" + instance + '\'' +
                ", pid=" + pid +
                ", uid=" + uid +
                ", auditCheckPrototypeId=" + auditCheckPrototypeId +
                ", status=" + status +
                ", closedU=" + closedU +
                ", auditDateU=" + auditDateU +
                ", auditValidUntilU=" + auditValidUntilU +
                ", faId=" + faId +
                ", wid=" + wid +
                ", name='" + name + '\'' +
                ", reason='" + reason + '\'' +
                ", description='" + description + '\'' +
                ", testInterval='" + testInterval + '\'' +
                ", necessity='" + necessity + '\'' +
                ", comment='" + comment + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }
}
