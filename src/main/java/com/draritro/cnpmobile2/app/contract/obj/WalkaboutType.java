/*
 * Holds one walkabout type as an immutable record, converts it to and from a flat JSON object, and
 * lazily works out its audit status from the walkabout rows stored behind the content provider.
 * The status getters all call getLastAuditData first. That method runs two cursor queries once per
 * instance and caches the results in four mutable fields: the last finished walkabout, then the
 * open one. getStatusText turns the cached lastStatus and work-in-progress UUID into a translated
 * label. Because of the cache, the status does not change after the first lookup, even if new
 * walkabout rows are written.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.Context;
import android.database.Cursor;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.db.DbWalkabout;

import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutType {

    private static final String LOG_TAG = "WalkaboutType";

    public static final String TYPE_WALKABOUT = "walkabout";

    /**
     * Serves two purposes: the default for absent UUID keys in parse, and the marker for "no
     * walkabout in progress" that getWopWalkaboutData resets to and getStatusText tests against.
     */
    public static final String UUID_EMPTY = "00000000-0000-0000-0000-000000000000";

    public static final String KEY_ID = "id";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_LAST_CHANGED = "lastChangedU";
    public static final String KEY_CREATED = "createdU";
    public static final String KEY_INSTANCE = "instance";
    public static final String KEY_PID = "pid";
    public static final String KEY_UID = "uid";
    public static final String KEY_NAME = "name";
    public static final String KEY_REASON = "reason";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TEST_INTERVAL = "testInterval";
    public static final String KEY_NECESSITY = "necessity";
    public static final String KEY_START_DATE = "startDateU";
    public static final String KEY_WORKPLACE_UUID = "workplaceUuid";
    public static final String KEY_WORKPLACE_UUID_PATH = "workplaceUuidPath";
    public static final String KEY_WORKPLACE_PATH = "workplacePath";

    /**
     * Both of these keys are optional on input: parse treats a missing one as false.
     */
    public static final String KEY_CHANGED = "changed";
    public static final String KEY_EDIT_ABLE = "editAble";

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
    public final long startDateU;
    public final UUID workplaceUuid;
    public final String workplaceUuidPath;
    public final String workplacePath;

    public final boolean changed;
    public final boolean editAble;

    /**
     * Guards getLastAuditData so the two content-provider queries run at most once for this
     * object.
     */
    private boolean auditLookup = false;
    /**
     * Audit status code: -1 means no walkabout rows were found, 0 means one is open, 10 means the
     * last finished one is still valid, and -5 means the last finished one has expired.
     */
    private int lastStatus = -1;
    /**
     * Expiry of the last finished walkabout, in epoch seconds, because it is compared against the
     * current time divided by 1000; it is 0 when none exists.
     */
    private long validUntil = 0;
    private UUID workInProgressUuid = UUID.fromString(UUID_EMPTY);

    /**
     * The id parameter is an int, and it is widened into the long field.
     */
    public WalkaboutType(int id, UUID uuid, boolean active, long lastChangedU, long createdU, String instance, long pid, long uid, String name, String reason, String description, String testInterval, String necessity, long startDateU, UUID workplaceUuid, String workplaceUuidPath, String workplacePath, boolean changed, boolean editAble) {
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
        this.startDateU = startDateU;
        this.workplaceUuid = workplaceUuid;
        this.workplaceUuidPath = workplaceUuidPath;
        this.workplacePath = workplacePath;
        this.changed = changed;
        this.editAble = editAble;
    }

    /**
     * Booleans are written as 1 or 0, which parse reads back with "> 0", so the output of unParse
     * can be fed straight into parse. Both UUIDs must be non-null because toString is called on
     * them.
     */
    public JSONObject unParse() throws JSONException{

        JSONObject jo_furn = new JSONObject();

        jo_furn.put(KEY_ID, this.id);
        jo_furn.put(KEY_UUID, this.uuid.toString());
        jo_furn.put(KEY_ACTIVE, this.active ? 1 : 0);
        jo_furn.put(KEY_LAST_CHANGED, this.lastChangedU);
        jo_furn.put(KEY_CREATED, this.createdU);
        jo_furn.put(KEY_INSTANCE, this.instance);
        jo_furn.put(KEY_UID, this.uid);
        jo_furn.put(KEY_PID, this.pid);
        jo_furn.put(KEY_NAME, this.name);
        jo_furn.put(KEY_REASON, this.reason);
        jo_furn.put(KEY_DESCRIPTION, this.description);
        jo_furn.put(KEY_TEST_INTERVAL, this.testInterval);
        jo_furn.put(KEY_NECESSITY, this.necessity);
        jo_furn.put(KEY_START_DATE, this.startDateU);
        jo_furn.put(KEY_WORKPLACE_UUID, this.workplaceUuid.toString());
        jo_furn.put(KEY_WORKPLACE_UUID_PATH, this.workplaceUuidPath);
        jo_furn.put(KEY_WORKPLACE_PATH, this.workplacePath);
        jo_furn.put(KEY_CHANGED, this.changed ? 1 : 0);
        jo_furn.put(KEY_EDIT_ABLE, this.editAble ? 1 : 0);

        return jo_furn;

    }

    /**
     * Returns null when the text is not valid JSON or lacks a required key. A malformed UUID
     * string still escapes as an IllegalArgumentException, since only JSONException is caught.
     */
    public static WalkaboutType fromJsonString(String string) {
        try {
            JSONObject jo_furn = new JSONObject(string);
            return WalkaboutType.parse(jo_furn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keys read with get* are required and throw JSONException if absent. The uuid, workplace
     * UUID, workplace path, start date and editAble keys fall back to defaults: empty UUID, the
     * empty-UUID string, 0 and false.
     */
    public static WalkaboutType parse(JSONObject jo_obj) throws JSONException {
        CnpLogger.d(LOG_TAG, "parse " + jo_obj);
        return new WalkaboutType(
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
                jo_obj.optLong(KEY_START_DATE),
                UUID.fromString(jo_obj.optString(KEY_WORKPLACE_UUID, UUID_EMPTY)),
                jo_obj.getString(KEY_WORKPLACE_UUID_PATH),
                jo_obj.optString(KEY_WORKPLACE_PATH, UUID_EMPTY),
                jo_obj.has(KEY_CHANGED) ? jo_obj.getInt(KEY_CHANGED) > 0 : false,
                jo_obj.optInt(KEY_EDIT_ABLE, 0) > 0
        );
    }

    /**
     * Compares the ids, flags, timestamps and text fields; startDateU and the three workplace
     * fields are not part of the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WalkaboutType auditType = (WalkaboutType) o;
        return id == auditType.id &&
                active == auditType.active &&
                lastChangedU == auditType.lastChangedU &&
                createdU == auditType.createdU &&
                pid == auditType.pid &&
                uid == auditType.uid &&
                changed == auditType.changed &&
                editAble == auditType.editAble &&
                Objects.equals(uuid, auditType.uuid) &&
                Objects.equals(instance, auditType.instance) &&
                Objects.equals(name, auditType.name) &&
                Objects.equals(reason, auditType.reason) &&
                Objects.equals(description, auditType.description) &&
                Objects.equals(testInterval, auditType.testInterval) &&
                Objects.equals(necessity, auditType.necessity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, uuid, active, lastChangedU, createdU, instance, pid, uid, name, reason, description, testInterval, necessity, startDateU, changed, editAble);
    }

    @Override
    public String toString() {
        return "WalkaboutType{" +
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
                ", startDate='" + startDateU + '\'' +
                ", changed=" + changed +
                ", editAble=" + editAble +
                '}';
    }

    /**
     * Looks for an open walkabout of this type, meaning an active row with status 0. If one
     * exists, its UUID becomes the work in progress and lastStatus is set to 0, which overrides
     * whatever getLastWalkaboutData set.
     */
    public void getWopWalkaboutData(Context ctx) {
        String wWalkaboutTypeId = "walkaboutTypeId = " + this.id + " ";
        String sWalkabout = "active = 1  AND " +
                "status = 0  AND " +
                wWalkaboutTypeId;
        // Sorted by validUntil descending, so moveToFirst picks the row with the latest validity
        // when several match.
        Cursor cuWalkabout = ctx.getContentResolver().query(
                CnpContentProvider.WALKABOUT_URI,
                new String[]{
                        DbWalkabout.PRI_ID + " as _id ",
                        "payload",
                },
                sWalkabout,
                new String[]{},
                "validUntil DESC"
        );
        final String logText = "Query Walkabout : " + sWalkabout + " cnt=" + cuWalkabout.getCount();
        CnpLogger.i(LOG_TAG, logText);
        // The reset happens before the count check, so with no open row the work-in-progress UUID
        // ends up empty, even if getLastWalkaboutData set it.
        this.workInProgressUuid = UUID.fromString(UUID_EMPTY);
        long myTime =  new Date().getTime() / 1000;
        if (cuWalkabout.getCount() < 1) {
            cuWalkabout.close();
            return;
        }
        cuWalkabout.moveToFirst();
        try {
            // The second projected column holds the walkabout as a JSON string. If parsing fails,
            // the reset values stay in place, and the cursor is still closed below.
            Walkabout walkabout = Walkabout.parse(new JSONObject(cuWalkabout.getString(1)));
            this.workInProgressUuid = walkabout.uuid;
            this.lastStatus = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cuWalkabout.close();
    }

    /**
     * Reads the newest finished walkabout of this type, meaning an active row with status 10, and
     * records its expiry. It derives lastStatus from that expiry and the current time in seconds.
     */
    public void getLastWalkaboutData(Context ctx) {
        String wWalkaboutTypeId = "walkaboutTypeId = " + this.id;
        String sWalkabout = "active = 1  AND " +
                "status = 10  AND " +
                wWalkaboutTypeId;
        Cursor cuWalkabout = ctx.getContentResolver().query(
                CnpContentProvider.WALKABOUT_URI,
                new String[]{
                        DbWalkabout.PRI_ID + " as _id ",
                        "payload",
                },
                sWalkabout,
                new String[]{},
                "validUntil DESC"
        );
        final String logText = "Query Walkabout : " + sWalkabout + " cnt=" + cuWalkabout.getCount();
        CnpLogger.i(LOG_TAG, logText);
        // A reset to 0 here means that when no finished row exists, getValidUntil reports 0.
        this.validUntil = 0;
        long myTime =  new Date().getTime() / 1000;
        if (cuWalkabout.getCount() < 1) {
            cuWalkabout.close();
            return;
        }
        cuWalkabout.moveToFirst();
        try {
            Walkabout walkabout = Walkabout.parse(new JSONObject(cuWalkabout.getString(1)));
            this.workInProgressUuid = walkabout.uuid;
            this.validUntil = walkabout.auditValidUntilU;
            // When called from getLastAuditData, lastStatus is still its initial -1, so this
            // yields -5. For example, a row whose auditValidUntilU is one hour past leaves -5,
            // which means overdue. A row valid one hour ahead is raised to 10 by the next check.
            this.lastStatus = lastStatus != 0 ? -5 : 0;
            if (walkabout.auditValidUntilU > myTime) {
                this.lastStatus = 10;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cuWalkabout.close();
    }

    /**
     * The order matters: the open-walkabout query runs second, so an open row replaces the
     * finished row's status and UUID. The flag is set only after both queries finish.
     */
    public void getLastAuditData(Context ctx) {
        if (this.auditLookup) return;
        this.getLastWalkaboutData(ctx);
        this.getWopWalkaboutData(ctx);
        this.auditLookup = true;
    }

    public UUID getWorkInProgressUuid(Context ctx) {
        this.getLastAuditData(ctx);
        return this.workInProgressUuid;
    }

    public int getLastStatus(Context ctx) {
        this.getLastAuditData(ctx);
        return this.lastStatus;
    }

    public long getValidUntil(Context ctx) {
        this.getLastAuditData(ctx);
        return this.validUntil;
    }

    /**
     * The checks are tested in order. -1 gives "no audit". 0 with a real work-in-progress UUID
     * gives "started". 10 gives "done". Anything else gives "overdue": this covers -5, and also 0
     * when the open walkabout's UUID is the empty UUID.
     */
    public String getStatusText(Context ctx) {
        this.getLastAuditData(ctx);
        if (this.lastStatus == -1) return Translator.translate(ctx, "audit_status_no_audit");
        if (this.lastStatus == 0 && !this.workInProgressUuid.equals(UUID.fromString(UUID_EMPTY))) return Translator.translate(ctx, "audit_status_audit_started");
        if (this.lastStatus == 10) return Translator.translate(ctx, "audit_status_audit_done");
        return Translator.translate(ctx, "audit_status_audit_overdue");
    }

}
