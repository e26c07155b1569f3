/*
 * Converts audit-type records between server JSON, AuditType objects and rows of the audit-type
 * table behind CnpContentProvider, and runs the queries that read that table. Server JSON goes
 * through toContentValues(JsonReader), which sets changed to 0. Local objects go through
 * toContentValues(AuditType), which keeps their own changed value. Both paths store the full JSON
 * in the payload column, and every read rebuilds objects from payload rather than from the
 * separate columns, so payload and columns must be kept in step. AuditTypeList turns a joined
 * per-facility query into parsed objects and display strings whose positions line up.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;
import com.draritro.cnpmobile2.app.db.DbAuditRequest;
import com.draritro.cnpmobile2.app.db.DbAuditType;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state; every method gets its data through the
 * Context's ContentResolver.
 */
public class AuditTypeHandler {

    private static final String LOG_TAG = "AuditTypeHandler";

    /**
     * Reads one JSON object from the stream and maps it to a server-side row. getString and getInt
     * throw JSONException when a key is missing, so any absent field aborts the whole row. A
     * malformed uuid makes UUID.fromString throw IllegalArgumentException, which also aborts it.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        // An empty assign uuid is stored as the nil uuid
        String assignUuidString = payload.getString("auditAssignUuid");
        if( assignUuidString.equals("") ) assignUuidString = "00000000-0000-0000-0000-000000000000";
        // Parsing checks the format, and turning the value back into text gives the lowercase form
        // UUID.toString produces, which is the form the auditAssignUuid comparison in
        // getAuditTypeList builds.
        UUID assignUuid = UUID.fromString(assignUuidString);

        values.put(DbAuditType.PRI_ID, payload.getInt("id"));
        values.put("uuid", UUID.fromString(payload.getString("uuid")).toString());
        values.put("active", payload.getInt("active"));
        values.put("lastChange", payload.getLong("lastChangedU"));
        values.put("instance", payload.getString("instance"));
        values.put("name", payload.getString("name"));
        values.put("testInterval", payload.getString("testInterval"));
        values.put("necessity", payload.getString("necessity"));
        values.put("auditAssignUuid", UUID.fromString(assignUuid.toString()).toString());
        values.put("obligatory", payload.getString("obligatory"));
        // Rows written from server data are marked unchanged; getChangesAsJson, getChangesCount
        // and getLastChangeServer all select on this flag.
        values.put("changed", 0);
        // The log is written before payload is added, so it shows only the separate columns and
        // not the full JSON.
        CnpLogger.i(LOG_TAG, "save values:" + values);
        values.put("payload", payload.toString());
        return values;
    }

    /**
     * Maps a local object. Unlike the stream variant, it keeps audit.changed, so a value above 0
     * makes the row show up in getChangesAsJson. payload is rebuilt with unParse, so it reflects
     * the object's current fields.
     */
    public static ContentValues toContentValues(AuditType audit) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAuditType.PRI_ID, audit.id);
        values.put("uuid", audit.uuid.toString());
        values.put("active", audit.active ? 1 : 0);
        values.put("lastChange", audit.lastChangedU);
        values.put("instance", audit.instance);
        values.put("name", audit.name);
        values.put("testInterval", audit.testInterval);
        values.put("necessity", audit.necessity);
        values.put("auditAssignUuid", audit.auditAssignUuid.toString());
        values.put("obligatory", audit.obligatory);
        values.put("changed", audit.changed);
        values.put("payload", audit.unParse().toString());
        return values;
    }

    public static AuditType fromJson(String string) throws JSONException {
        return AuditType.parse(new JSONObject(string));
    }

    /**
     * Reads the single value produced by the provider's count projection from the first row.
     */
    public static long getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        long res = cursor.getLong(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        // lastChange holds seconds, so it is multiplied by 1000 for Date's milliseconds; the long
        // operand keeps this in long arithmetic. For example, 1700 becomes a Date at 1,700,000 ms.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Counts rows flagged changed > 0, meaning local edits not yet marked as synced; the sort
     * order has no effect on the count.
     */
    public static int getChangesCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",
                null,
                DbAuditType.PRI_ID
        );
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Returns only rows with active = 1, each parsed from its payload; when none match, the list
     * is empty.
     */
    public static List<AuditType> getAll(Context context) {
        List<AuditType> Audits = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                new String[]{"payload"},
                " active = ? ",
                new String[]{"1"},
                null
        );
        if (cursor.getCount() < 1) {
            return Audits;
        }
        cursor.moveToFirst();
        do {
            Audits.add(AuditType.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());
        cursor.close();
        return Audits;
    }

    /**
     * The caller must place the cursor on a row whose column 0 is the payload.
     */
    public static AuditType fromCursor(Cursor cursor) throws JSONException {
        return AuditType.fromJsonString(cursor.getString(0));
    }

    /**
     * Same as getLastChange but limited to changed = 0 rows, so local edits do not move the
     * timestamp; only rows last written from server data count.
     */
    public static Date getLastChangeServer(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0",
                null,
                null
        );
        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Returns null when no row matches or the payload fails to parse; if several rows match, only
     * the first is used. On the parse path, the finally block closes the cursor.
     */
    public static AuditType get(Context context, UUID uuid) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                new String[]{"payload"},
                "uuid = '" + uuid + "'",
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        AuditType f;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            f = AuditType.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return f;
    }

    // Locally created records get ids below the lowest non-positive id
    public static long getNextNewId(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                CnpContentProvider.getLowestIdProjection(
                        DbAuditType.PRI_ID
                ),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        if (cursor.getCount() < 1) {
            return -1;
        }
        long i = cursor.getLong(0);
        cursor.close();
        // Examples: a lowest id of -3 gives -4, 0 gives -1, and 5 (only positive ids present)
        // gives -1.
        return i <= 0 ? i - 1 : -1;
    }

    /**
     * Updates the row found by appending the uuid to the provider URI, with an empty selection. If
     * conversion fails, the error is printed and no update is made.
     */
    public static void save(Context context, AuditType auditType) {
        Uri uri = CnpContentProvider.LABEL_UUID_URI.buildUpon().appendPath(auditType.uuid.toString()).build();
        try {
            ContentValues cv = toContentValues(auditType);
            CnpLogger.i(LOG_TAG, "Save Label:" + uri + " -- " + cv);
            context.getContentResolver().update(
                    uri,
                    cv,
                    "",
                    new String[]{}
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new row with audit.id as given; this method assigns no id.
     */
    public static void saveNew(Context context, AuditType audit) {
        Uri uri = CnpContentProvider.AUDIT_TYPE_URI;
        try {
            context.getContentResolver().insert(
                    uri,
                    toContentValues(audit)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one object keyed by uuid, with each changed row's parsed payload as the value, for
     * example {"uuidA":{...},"uuidB":{...}}, in id order. A payload that fails to parse is skipped
     * while the other rows are kept. A repeated uuid replaces the earlier entry, and no changes
     * gives {}.
     */
    public static JSONObject getChangesAsJson(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",
                null,
                DbAuditType.PRI_ID
        );
        if (cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }
        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0));
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        cursor.close();
        return result;
    }


    /**
     * Selects active request rows assigned to the given facility, sorted by name. The column order
     * (the id aliased as _id, payload, valid-until, work-in-progress uuid, its lastChange) is the
     * set of indices AuditTypeList reads.
     */
    public static AuditTypeList getAuditTypeList(Context context, UUID facilityUuid) {
        String whereString = " ar.active=1 AND ar.auditAssignUuid = '" + facilityUuid.toString() + "'";
        CnpLogger.i(LOG_TAG, "Query auditTypes : " + whereString + " - " + facilityUuid.toString());
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_REQUEST_AUDIT_AUDIT_TYPE_URI,
                new String[]{
                        "ar." + DbAuditRequest.PRI_ID + " as _id ", // 0
                        "at.payload",                               // 1
                        "a.auditValidUntil",                        // 2
                        "aw.uuid",                                  // 3
                        "aw.lastChange"                             // 4
                },
                whereString,
                new String[]{},
                "name"
        );
        return new AuditTypeList(cursor);
    }

    /**
     * Holds the parsed audit types in cursor order; index i of getArrayList describes get(i), so a
     * position in a displayed list maps straight back to its object.
     */
    public static class AuditTypeList {

        ArrayList<AuditType> auditTypes = new ArrayList<>();

        /**
         * Uses up and closes the cursor. A row with a null payload is logged and skipped; in this
         * do-while, continue jumps to moveToNext, so the loop still advances. A row whose JSON
         * fails to parse is also skipped.
         */
        AuditTypeList(Cursor cursor) {
            if (cursor.getCount() < 1) {
                return;
            }
            cursor.moveToFirst();
            do {
                try {
                    if (cursor.getString(1) == null) {
                        CnpLogger.d(LOG_TAG, "AuditTypeList ERROR: " + cursor.getString(0) + " - " + cursor.getString(1) + " / " + cursor.getLong(2) + " / " + cursor.getString(3) + " / " + cursor.getLong(4));
                        continue;
                    }
                    CnpLogger.d(LOG_TAG, "AuditTypeList add: " + cursor.getString(0) + " - " + cursor.getString(1));
                    JSONObject jsonO = new JSONObject(cursor.getString(1));
                    AuditType auditType = AuditType.parse(jsonO);
                    auditType.setLastAuditValidUntil(cursor.getLong(2));
                    // A column-3 value longer than 20 characters counts as a work-in-progress uuid
                    // (a standard uuid string has 36). A null or shorter value leaves those fields
                    // unset, so getArrayList adds no in-progress line.
                    if (cursor.getString(3) != null && cursor.getString(3).length() > 20) {
                        auditType.setWorkInProgressAudit(UUID.fromString(cursor.getString(3)));
                        auditType.setWorkInProgressLastChanged(cursor.getLong(4));
                    }
                    auditTypes.add(auditType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        /**
         * Builds one label per type: the name, then a valid-until line, then an in-progress line
         * only when a work-in-progress uuid is set. Dates are stored in seconds and formatted as
         * "EEE dd.MM yyyy" with the default locale and time zone. For example, validUntil 86400
         * becomes Date(86,400,000 ms). A validUntil of 0 or less shows "---".
         */
        public ArrayList<String> getArrayList() {
            ArrayList<String> res = new ArrayList<>();
            for (AuditType at : auditTypes) {
                String _validUntil = "";
                if (at.validUntil > 0) {
                    _validUntil = "\nGültig bis: " + new SimpleDateFormat("EEE dd.MM yyyy").format(new Date(at.validUntil * 1000L));
                } else {
                    _validUntil = "\nGültig bis: ---";
                }
                String workInProgress = "";
                if (at.workInProgressUuid != null) {
                    workInProgress = "\nIn Arbeit: " + new SimpleDateFormat("EEE dd.MM yyyy").format(new Date(at.workInProgressLastChanged * 1000L));
                }
                res.add(at.name + _validUntil + workInProgress);
            }
            return res;
        }

        /**
         * Throws IndexOutOfBoundsException for positions outside 0 to count()-1.
         */
        public AuditType get(int position) {
            return auditTypes.get(position);
        }

        public int count() {
            return auditTypes.size();
        }
    }


}
