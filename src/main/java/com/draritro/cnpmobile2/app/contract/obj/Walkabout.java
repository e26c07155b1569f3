/*
 * Holds one walkabout record as an immutable value and converts it to and from org.json objects.
 * parse and fromJsonString build an instance from JSON keyed by the KEY_ constants, and unParse
 * writes the same keys back, so a parsed record survives a round trip. Instances never change:
 * getNew creates a fresh open record from a WalkaboutType, and setFinished derives a closed copy
 * with new timestamps. Booleans travel as 1 or 0 integers, and the times set here are whole
 * seconds.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.utils.IntervalHelper;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Walkabout {

    /**
     * Tag for the CnpLogger debug output in parse; it reads WalkaboutType, so log filters must use
     * that string rather than the class name.
     */
    private static final String LOG_TAG = "WalkaboutType";

    public static final String KEY_ID = "id";
    public static final String KEY_UID = "uid";

    public static final String KEY_PID = "pid";
    public static final String KEY_UUID = "uuid";
    /**
     * Fallback text that parse uses when a UUID key is absent; it must stay in valid UUID form
     * because parse passes it to UUID.fromString.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";
    public static final String KEY_ACTIVE = "active";
    /**
     * The timestamp keys end in U; getNew and setFinished fill those fields with whole seconds
     * from Date.getTime() divided by 1000.
     */
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_AUDIT_TYPE_ID = "auditTypeId";
    public static final String KEY_STATUS = "status";
    public static final String KEY_STARTED = "startedU";
    public static final String KEY_CLOSED = "closedU";
    public static final String KEY_AUDIT_DATE = "auditDateU";
    public static final String KEY_AUDIT_VALID_UNTIL = "auditValidUntilU";
    public static final String KEY_NAME = "name";
    public static final String KEY_REASON = "reason";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TEST_INTERVAL = "testInterval";
    public static final String KEY_NECESSITY = "necessity";
    public static final String KEY_WORKPLACE_UUID = "workplaceUuid";
    public static final String KEY_WORKPLACE_UUID_PATH = "workplaceUuidPath";
    public static final String KEY_WORKPLACE_PATH = "workplacePath";

    /**
     * Both flags are optional on input; parse reads a missing changed or editAble as false.
     */
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

    /**
     * Stored as long, but the constructor takes int and parse reads it with getInt, so values
     * outside int range cannot pass through either path.
     */
    public final long id;
    public final UUID uuid;
    public final boolean active;
    public final long lastChangedU;
    public final long createdU;
    public final String instance;
    public final long pid;
    public final long uid;
    public final long auditTypeId;
    public final long status;

    public final long startedU;
    public final long closedU;
    public final long auditDateU;
    public final long auditValidUntilU;
    public final String name;
    public final String reason;
    public final String description;
    public final String testInterval;

    public final String necessity;
    public final UUID workplaceUuid;
    public final String workplaceUuidPath;
    public final String workplacePath;

    public final boolean changed;
    public final boolean editAble;

    /**
     * setFinished treats any status above STATUS_WOP as already finished and stamps STATUS_DONE
     * otherwise; getNew starts records at 0, the same value as STATUS_WOP.
     */
    private static final long STATUS_WOP = 0;
    private static final long STATUS_DONE = 10;

    public Walkabout(
        int id,
        UUID uuid,
        boolean active,
        long lastChangedU,
        long createdU,
        String instance,
        long pid,
        long uid,
        long auditTypeId,
        long status,
        long startedU,
        long closedU,
        long auditDateU,
        long auditValidUntilU,
        String name,
        String reason,
        String description,
        String testInterval,
        String necessity,
        UUID workplaceUuid,
        String workplaceUuidPath,
        String workplacePath,
        boolean changed,
        boolean editAble
    ) {
        this.id = id;
        this.uuid = uuid;
        this.active = active;
        this.lastChangedU = lastChangedU;
        this.createdU = createdU;
        this.instance = instance;
        this.pid = pid;
        this.uid = uid;
        this.auditTypeId = auditTypeId;
        this.status = status;

        this.startedU = startedU;
        this.closedU = closedU;
        this.auditDateU = auditDateU;
        this.auditValidUntilU = auditValidUntilU;
        this.name = name;
        this.reason = reason;
        this.description = description;
        this.testInterval = testInterval;
        this.necessity = necessity;
        this.workplaceUuid = workplaceUuid;
        this.workplaceUuidPath = workplaceUuidPath;
        this.workplacePath = workplacePath;


        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Writes every field under its KEY_ constant, with booleans as 1 or 0 so that the > 0 checks
     * in parse read them back. uuid and workplaceUuid must be non-null or toString throws
     * NullPointerException; instances built by parse always satisfy this because UUID.fromString
     * never returns null.
     */
    public JSONObject unParse() throws JSONException {
        JSONObject out = new JSONObject();
        out.put(KEY_ID, this.id);
        out.put(KEY_UUID, this.uuid.toString());
        out.put(KEY_ACTIVE, this.active ? 1 : 0);
        out.put(KEY_LAST_CHANGED, this.lastChangedU);
        out.put(KEY_CREATED, this.createdU);
        out.put(KEY_INSTANCE, this.instance);
        out.put(KEY_UID, this.uid);
        out.put(KEY_PID, this.pid);
        out.put(KEY_AUDIT_TYPE_ID, this.auditTypeId);
        out.put(KEY_STATUS, this.status);

        out.put(KEY_STARTED, this.startedU);
        out.put(KEY_CLOSED, this.closedU);
        out.put(KEY_AUDIT_DATE, this.auditDateU);
        out.put(KEY_AUDIT_VALID_UNTIL, this.auditValidUntilU);
        out.put(KEY_NAME, this.name);
        out.put(KEY_REASON, this.reason);
        out.put(KEY_DESCRIPTION, this.description);
        out.put(KEY_TEST_INTERVAL, this.testInterval);

        out.put(KEY_NECESSITY, this.necessity);
        out.put(KEY_WORKPLACE_UUID, this.workplaceUuid.toString());
        out.put(KEY_WORKPLACE_UUID_PATH, this.workplaceUuidPath);
        out.put(KEY_WORKPLACE_PATH, this.workplacePath);

        out.put(KEY_CHANGED, this.changed ? 1 : 0);
        out.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return out;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON or parse hits a missing or
     * mistyped required key, after printing the stack trace to standard error. A malformed UUID
     * string raises IllegalArgumentException, which this catch does not cover.
     */
    public static Walkabout fromJsonString(String string) {
        try {
            JSONObject object = new JSONObject(string);
            return Walkabout.parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys read with get* are required and throw JSONException when absent. Only uuid,
     * workplaceUuid, workplaceUuidPath, workplacePath, changed and editAble have defaults. For
     * example, input that lacks changed and editAble yields false for both, while input that lacks
     * name throws.
     */
    public static Walkabout parse(JSONObject in) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + in);
        Walkabout newInst = new Walkabout(
            in.getInt(KEY_ID),
            UUID.fromString(in.optString(KEY_UUID, UUID_EMPTY)),
            in.getInt(KEY_ACTIVE) > 0,
            in.getLong(KEY_LAST_CHANGED),
            in.getLong(KEY_CREATED),
            in.getString(KEY_INSTANCE),
            in.getLong(KEY_PID),
            in.getLong(KEY_UID),
            in.getLong(KEY_AUDIT_TYPE_ID),
            in.getLong(KEY_STATUS),
            in.getLong(KEY_STARTED),
            in.getLong(KEY_CLOSED),
            in.getLong(KEY_AUDIT_DATE),
            in.getLong(KEY_AUDIT_VALID_UNTIL),
            in.getString(KEY_NAME),
            in.getString(KEY_REASON),
            in.getString(KEY_DESCRIPTION),
            in.getString(KEY_TEST_INTERVAL),
            in.getString(KEY_NECESSITY),
            UUID.fromString(in.optString(KEY_WORKPLACE_UUID, UUID_EMPTY)),
            in.optString(KEY_WORKPLACE_UUID_PATH, UUID_EMPTY),
            in.optString(KEY_WORKPLACE_PATH, ""),

            in.has(KEY_CHANGED) && in.getInt(KEY_CHANGED) > 0,
            in.optInt(KEY_EDIT_ABLE, 0) > 0
        );

        return newInst;
    }

    /**
     * Reads only from old, not from this. A record whose status is already above STATUS_WOP is
     * returned as is, so repeated calls do not move its timestamps. Otherwise the result is a copy
     * with status STATUS_DONE, changed and editAble set to true, and every other descriptive field
     * carried over.
     */
    public Walkabout setFinished(Walkabout old) {
        if (old.status > Walkabout.STATUS_WOP) {
            return old;
        }
        // For example, a clock of 12,345,678 ms gives nowU 12,345, which goes into lastChangedU,
        // closedU and auditDateU. auditValidUntilU takes whatever IntervalHelper.calculateNext
        // returns for that time and the record's testInterval.
        long nowU = new Date().getTime() / 1000;
        long nextU = IntervalHelper.calculateNext(nowU, old.testInterval);
        return new Walkabout(
            (int) old.id,
            old.uuid,
            old.active,
            nowU,
            old.createdU,
            old.instance,
            old.pid,
            old.uid,
            old.auditTypeId,
            STATUS_DONE,
            old.startedU,
            nowU,
            nowU,
            nextU,
            old.name,
            old.reason,
            old.description,
            old.testInterval,
            old.necessity,
            old.workplaceUuid,
            old.workplaceUuidPath,
            old.workplacePath,
            true,
            true
        );
    }

    /**
     * Starts a record from a WalkaboutType template. instance, name, reason, description,
     * testInterval, necessity and the workplace fields are copied from type, auditTypeId takes
     * type.id, and the caller supplies id, pid and uid. A random UUID is generated. createdU,
     * lastChangedU, startedU and auditDateU are set to now, while status, closedU and
     * auditValidUntilU start at 0, and both flags are true.
     */
    public static Walkabout getNew(WalkaboutType type, int id, long pid, long uid) {
        long nowU = new Date().getTime() / 1000;
        return new Walkabout(
            id,
            UUID.randomUUID(),
            true,
            nowU,
            nowU,
            type.instance,
            pid,
            uid,
            type.id,
            0,
            nowU,
            0,
            nowU,
            0,
            type.name,
            type.reason,
            type.description,
            type.testInterval,
            type.necessity,
            type.workplaceUuid,
            type.workplaceUuidPath,
            type.workplacePath,
            true,
            true
        );
    }

    /**
     * Compares id, active, the created and last-changed times, pid, uid, changed, editAble, uuid,
     * and the text fields instance, name, reason, description, testInterval and necessity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Walkabout that = (Walkabout) o;
        return id == that.id && active == that.active && lastChangedU == that.lastChangedU && createdU == that.createdU && pid == that.pid && uid == that.uid && changed == that.changed && editAble == that.editAble && Objects.equals(uuid, that.uuid) && Objects.equals(instance, that.instance) && Objects.equals(name, that.name) && Objects.equals(reason, that.reason) && Objects.equals(description, that.description) && Objects.equals(testInterval, that.testInterval) && Objects.equals(necessity, that.necessity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, instance, pid, uid, auditTypeId, status, startedU, closedU, auditDateU, auditValidUntilU, name, reason, description, testInterval, necessity, workplaceUuid, workplaceUuidPath, workplacePath, changed, editAble);
    }

    /**
     * Produces log text only; the JSON form comes from unParse.
     */
    @Override
    public String toString() {
        return "Walkabout{" +
            "id=" + id +
            ", uuid=" + uuid +
            ", active=" + active +
            ", lastChangedU=" + lastChangedU +
            ", createdU=" + createdU +
            ", instance='" + instance + '\'' +
            ", pid=" + pid +
            ", uid=" + uid +
            ", auditTypeId=" + auditTypeId +
            ", status=" + status +
            ", startedU=" + startedU +
            ", closedU=" + closedU +
            ", auditDateU=" + auditDateU +
            ", auditValidUntilU=" + auditValidUntilU +
            ", name='" + name + '\'' +
            ", reason='" + reason + '\'' +
            ", description='" + description + '\'' +
            ", testInterval='" + testInterval + '\'' +
            ", necessity='" + necessity + '\'' +
            ", workplaceUuid=" + workplaceUuid +
            ", workplaceUuidPath='" + workplaceUuidPath + '\'' +
            ", workplacePath='" + workplacePath + '\'' +
            ", changed=" + changed +
            ", editAble=" + editAble +
            '}';
    }
}
