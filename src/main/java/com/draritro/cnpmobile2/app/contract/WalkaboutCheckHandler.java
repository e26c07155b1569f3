/*
 * Stores walkabout checks through the content provider and reads them back, with the same pattern
 * as the answer rows: indexed columns for filtering plus the full object as a JSON "payload"
 * string. Besides the shared columns, a check row holds instance, name, status, type id, faid, wid
 * and validUntil. Local edits are marked by "changed" above zero and gathered for sending by
 * getChangesCount and getChangesAsJson. createNew asks WalkaboutCheckTypeHandler to build a check
 * from its type with a negative id from getNextNewId and inserts it, while closeCheck loads a
 * check by uuid, marks it finished and rewrites its row.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheck;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckHandler {

    private static final String LOG_TAG = "WalkaboutCheckHandler";
    private static final Uri WALKABOUT_CHECK_URI = CnpContentProvider.WALKABOUT_CHECK_URI;

    /**
     * Server field names differ from the column names: auditCheckPrototypeId goes to typeId, faId
     * to faid and auditValidUntilU to validUntil. Any required field that is missing throws
     * JSONException, while a missing "changed" becomes 0.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues v = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        v.put(DbWalkaboutCheck.PRI_ID, payload.getInt("id"));
        v.put("uuid", payload.getString("uuid") );
        v.put("active", payload.getString("active"));
        v.put("changed", payload.optInt("changed"));
        v.put("lastChange", payload.getString("lastChangedU"));
        v.put("instance", payload.getString("instance"));
        v.put("name", payload.getString("name"));
        v.put("status", payload.getInt("status"));
        v.put("typeId", payload.getLong("auditCheckPrototypeId"));
        v.put("faid", payload.getLong("faId"));
        v.put("wid", payload.getLong("wid"));
        v.put("validUntil", payload.getLong("auditValidUntilU"));
        v.put("payload", payload.toString());

        return v;
    }

    /**
     * Fills the same columns as the stream overload so rows from both paths answer the same
     * queries; status is widened to long and active is stored as 1 or 0.
     */
    public static ContentValues toContentValues(WalkaboutCheck w) throws JSONException {
        ContentValues v = new ContentValues();

        v.put(DbWalkaboutCheck.PRI_ID, w.id );
        v.put("uuid", w.uuid.toString() );
        v.put("active", (w.active ? 1 : 0));
        v.put("lastChange", w.lastChangedU);
        v.put("instance", w.instance );
        v.put("name", w.name );
        v.put("status", (long) w.status );
        v.put("typeId", w.auditCheckPrototypeId);
        v.put("faid", w.faId );
        v.put("wid", w.wid );
        v.put("validUntil", w.auditValidUntilU);
        v.put("changed", w.changed);
        v.put("payload", w.unParse().toString());

        return v;
    }

    public static WalkaboutCheck fromJson(String jsonString) throws JSONException {
        return WalkaboutCheck.parse(new JSONObject(jsonString));
    }

    public static WalkaboutCheck fromCursor(Cursor cursor) throws JSONException {
        // Expects payload at column index 1, as in the {"uuid", "payload"} projections used here.
        return fromJson(cursor.getString(1));
    }

    /**
     * @param c Context
     */
    public static int getCount(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null,
                null
        );
        cursor.moveToFirst();

        int res = cursor.getInt(0);
        cursor.close();

        return res;
    }

    public static Date getLastChange(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        // Converts the stored seconds to the milliseconds that Date expects.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();

        return d;
    }
    /**
     * Only rows with changed = 0 count, so pending local edits do not affect the result.
     */
    public static Date getLastChangeServer(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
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

    public static int getChangesCount(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",
                null,
                DbWalkaboutCheck.PRI_ID
        );

        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Maps each pending check's uuid to its parsed payload, with rows read in PRI_ID order. A null
     * cursor or no matching rows gives an empty object; a row with a null or unparsable payload is
     * logged or printed and then skipped.
     */
    public static JSONObject getChangesAsJson(Context c) {

        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
                new String[]{"uuid", "payload", DbWalkaboutCheck.PRI_ID},
                " changed > 0 ",
                null,
                DbWalkaboutCheck.PRI_ID
        );

        if (cursor == null) {
            return new JSONObject();
        }

        if (cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }

        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0) + "\n" +cursor.getString(1));
            try {
                if (cursor.getString(1) != null) {
                    result.put(
                            cursor.getString(0),
                            new JSONObject(cursor.getString(1))
                    );
                } else {
                    CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " payload empty!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();

        return result;
    }

    /**
     * Selects by a uuid condition in the where clause instead of a URI path. Returns null when no
     * row matches or when the payload fails to parse.
     */
    public static WalkaboutCheck get(Context c, UUID uuid){
        WalkaboutCheck t = null;

        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
                new String[]{"payload"},
                "uuid = '" + uuid + "'",
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();

        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            t = WalkaboutCheck.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return t;

    }

    /**
     * Get next ID for a new created WalkaboutCheck
     * @param c Context
     */
    public static long getNextNewId(Context c) {

        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_URI,
                CnpContentProvider.getLowestIdProjection(DbWalkaboutCheck.PRI_ID),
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

        // A lowest id of -7 gives -8, while a lowest id of 5 gives -1; with no rows the method
        // returns -1 before this line.
        return (i <= 0 ? i - 1 : -1);
    }

    /**
     * Create WalkaboutCheck
     */
    public static WalkaboutCheck createNew(Context c, long auditCheckPrototypeId, long faId, long wid) {

        WalkaboutCheck w;

        try {
            // The long id is narrowed to int to fit newWalkaboutCheck's parameter; small negative
            // values such as -8 are unchanged by the cast.
            w = WalkaboutCheckTypeHandler.newWalkaboutCheck(
                    c,
                    auditCheckPrototypeId,
                    (int) WalkaboutCheckHandler.getNextNewId(c),
                    faId,
                    wid
            );

            c.getContentResolver().insert(
                    WALKABOUT_CHECK_URI,
                    WalkaboutCheckHandler.toContentValues(w)
            );
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from building the row yields null, so callers get a check only when
            // the insert call was reached.
            w = null;
        }

        return w;
    }

    /**
     * Loads the check, applies setFinished and writes the whole row back. The uuid in the URI path
     * is the only thing naming the row, since the selection is empty.
     */
    public static void closeCheck(Context c, UUID walkaboutCheckUuid) {
        WalkaboutCheck w = get(c, walkaboutCheckUuid);
        Uri uri = WALKABOUT_CHECK_URI.buildUpon().appendPath(walkaboutCheckUuid.toString()).build();
        // now write to db
        try {
            c.getContentResolver().update(
                    uri,
                    WalkaboutCheckHandler.toContentValues(w.setFinished(w)),
                    "",
                    new String[]{}
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
