/*
 * Static helpers that move B1300 tree rows between server JSON, the content provider at B1300_URI
 * and B1300Tree objects. Incoming JSON becomes ContentValues through toContentValues, which copies
 * a few fields into filterable columns and keeps the whole object as a payload string. The read
 * methods filter on those columns and rebuild each B1300Tree from the stored payload through
 * B1300Tree.fromJsonString. Rows with changed > 0 are the ones counted and collected for pushing,
 * while lastChange is kept in seconds and turned into a Date by multiplying by 1000.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.B1300Tree;
import com.draritro.cnpmobile2.app.db.DbB1300;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class B1300TreeHandler {

    /**
     * Tag passed to CnpLogger.i in getChangesAsJson and both getAllByParent overloads.
     */
    private static final String LOG_TAG = "B1300TreeHandler";

    /**
     * Returns ContentValues from JsonReader
     * @param in
     * @return
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();

        // Reads one JSON object from the stream; each getInt, getString or getLong below throws
        // JSONException if its key is missing or cannot be converted, so no values are returned
        // for that object.
        JSONObject payload = JsonHelper.readJSONObject(in);
        // The id goes under DbB1300.PRI_ID, the same column that orders the pushable-row queries.
        values.put(DbB1300.PRI_ID, payload.getInt("id"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active", payload.getInt("active"));
        // The server field lastChangedU is stored as lastChange, which getLastChange and
        // getLastChangeServer treat as seconds.
        values.put("lastChange", payload.getLong("lastChangedU"));
        values.put("ctrid", payload.getString("CTRID"));
        values.put("type", payload.getString("type"));
        // Parent and rank are stored as strings, and the getAllByParent queries compare parent
        // against a string argument.
        values.put("parent", payload.getString("parent"));
        values.put("rank", payload.getString("rank"));
        // The full object is kept as text so the readers can rebuild a B1300Tree from this one
        // column; the extracted columns above only serve filtering and sorting.
        values.put("payload", payload.toString());

        return values;
    }

    /**
     * Returns count of changed (pushable) rows
     * @param context
     * @return
     */
    public static int getChangesCount(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        // Uses the same selection as getChangesAsJson, so this count matches the number of rows
        // that method tries to put in its result.
        Cursor cursor = contentResolver.query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "uuid",
                        "payload"
                },
                " changed > 0 ",
                null,
                DbB1300.PRI_ID
        );

        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Save
     * @param context
     * @param b1300Tree
     */
    public static void save(Context context, B1300Tree b1300Tree) {
        // The row is addressed by appending the uuid as a path segment, while the empty selection
        // and argument array leave row matching to the provider's handling of that URI.
        Uri uri = CnpContentProvider.B1300_URI.buildUpon().appendPath(b1300Tree.uuid.toString()).build();

        try {
            // The number of updated rows is discarded, so callers cannot tell whether a row
            // matched.
            context.getContentResolver().update(
                    uri,
                    b1300Tree.toContentValues(),
                    "",
                    new String[] {}
            );
        } catch (JSONException e) {
            // A JSONException from building the values is only printed, and the update is then
            // skipped without telling the caller.
            e.printStackTrace();
        }
    }

    /**
     * Returns row count
     * @param context
     * @return
     */
    public static int getCount(Context context) {
        // With no selection, the count covers every row, active or not, and the aggregate comes
        // back as column 0 of the only row.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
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

    /**
     * Returns date of last changed row
     * @param context
     * @return
     */
    public static Date getLastChange(Context context) {
        // No selection here, so rows that are still waiting to be pushed also count toward the
        // latest lastChange.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null
        );

        cursor.moveToFirst();

        // The value is stored in seconds and Date expects milliseconds, so 90 becomes 90000.
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();

        return d;
    }

    /**
     * Returns date of last changed row synced with server
     * @param context
     * @return
     */
    public static Date getLastChangeServer(Context context) {
        // Only rows with changed = 0 are included, which is the opposite of the pushable set, so
        // local edits that are not yet pushed cannot move this date forward.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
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
     * Returns unsynced (pushable) rows
     * @param context
     * @return JSONObject
     */
    public static JSONObject getChangesAsJson(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "uuid",
                        "payload"
                },
                " changed > 0 ",
                null,
                DbB1300.PRI_ID
        );

        // With nothing to push, an empty JSONObject is returned instead of null, so callers can
        // always serialize the result.
        if (cursor.getCount() < 1) {
            cursor.close();
            JSONObject result = new JSONObject();
            return result;
        }

        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0));
                // Each change is keyed by its uuid; for example, uuid "a" with payload {"id":5}
                // adds "a":{"id":5}, and a repeated uuid would overwrite the earlier entry.
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                // A row whose payload fails to parse is left out, and the loop moves on to the
                // next row.
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        cursor.close();

        CnpLogger.i(LOG_TAG, "getChangesAsJson result: " + result);

        return result;
    }

    /**
     * Returns all active rows
     * @param context
     * @return List<B1300Tree>
     */
    public static List<B1300Tree> getAll(Context context) {
        List<B1300Tree> b1300Nodes = new ArrayList<>();

        // Only rows whose active column equals the bound string "1" are returned; no ordering is
        // requested.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[] {"payload"},
                " active = ? ",
                new String[] {"1"},
                null
        );

        // Returns an empty list, never null, when no row matches.
        if (cursor.getCount() < 1) {
            cursor.close();
            return b1300Nodes; // no success
        }

        cursor.moveToFirst();

        do {
            // Each row's payload string is turned back into an object, so the result holds one
            // B1300Tree per matching row.
            b1300Nodes.add(B1300Tree.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());

        cursor.close();

        return b1300Nodes;
    }

    /**
     * Returns all rows by provided type
     * @param context
     * @param typeContract
     * @return List<B1300Tree>
     */
    public static List<B1300Tree> getAllByType(Context context, int typeContract) {
        List<B1300Tree> b1300Nodes = new ArrayList<>();

        // Selection arguments must be strings, so typeContract is converted, for example 3 becomes
        // "3", and compared with the type column taken from the JSON type field.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[]{"payload"},
                " active = ? AND type = ? ",
                new String[]{"1", "" + typeContract},
                null
        );

        if (cursor.getCount() < 1) {
            cursor.close();
            return b1300Nodes; // no success
        }

        cursor.moveToFirst();
        do {
            b1300Nodes.add(B1300Tree.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());

        cursor.close();

        return b1300Nodes;
    }

    /**
     * Returns all rows by provided parent and type
     * @param context
     * @param parent
     * @param typeContract
     * @return List<B1300Tree>
     */
    public static List<B1300Tree> getAllByParent(Context context, int parent, int typeContract) {
        CnpLogger.i(LOG_TAG, "getAllByParent1");
        List<B1300Tree> b1300Nodes = new ArrayList<>();

        // Filters on active, type and parent together, with no sort order, unlike the two-argument
        // overload, which sorts by rank.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "payload"
                },
                " active = ? AND type = ? AND parent = ?",
                new String[] {
                        "1", "" + typeContract, "" + parent
                },
                null
        );

        int total = cursor.getCount();
        if (total < 1) {
            cursor.close();
            return b1300Nodes; // no success
        }

        cursor.moveToFirst();
        do {
            b1300Nodes.add(B1300Tree.fromJsonString(cursor.getString(0)));
        } while(cursor.moveToNext());

        cursor.close();

        return b1300Nodes;
    }

    /**
     * Returns all rows by provided parent
     * @param context
     * @param parent
     * @return List<B1300Tree>
     */
    public static List<B1300Tree> getAllByParent(Context context, int parent) {
        CnpLogger.i(LOG_TAG, "getAllByParent2");
        List<B1300Tree> b1300Nodes = new ArrayList<>();

        // Matches every type under the given parent and sorts the children by the rank column in
        // ascending order.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "payload"
                },
                " active = ? AND parent = ?",
                new String[] {
                        "1", "" + parent
                },
                "rank ASC"
        );

        int total = cursor.getCount();
        if (total < 1) {
            cursor.close();
            return b1300Nodes; // no success
        }

        cursor.moveToFirst();
        do {
            b1300Nodes.add(B1300Tree.fromJsonString(cursor.getString(0)));
        } while(cursor.moveToNext());

        cursor.close();

        return b1300Nodes;
    }

    /**
     * Returns all rows by provided contract ID and type
     * @param context
     * @param id
     * @param typeContract
     * @return List<B1300Tree>
     */
    public static List<B1300Tree> getAllByContractId(Context context, int id, int typeContract) {
        List<B1300Tree> b1300Nodes = new ArrayList<>();

        // The ctrid column holds the CTRID field copied in toContentValues.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "payload"
                },
                " active = ? AND type = ? AND ctrid = ?",
                new String[] {
                        "1", "" + typeContract, "" + id
                },
                null
        );

        int total = cursor.getCount();
        if (total < 1) {
            cursor.close();
            return b1300Nodes; // no success
        }

        cursor.moveToFirst();
        do {
            b1300Nodes.add(B1300Tree.fromJsonString(cursor.getString(0)));
        } while(cursor.moveToNext());

        cursor.close();

        return b1300Nodes;
    }

    /**
     * Returns all rows by provided contract ID
     * @param context
     * @param id
     * @return List<B1300Tree>
     */
    public static List<B1300Tree> getAllByContractId(Context context, int id) {
        List<B1300Tree> b1300Nodes = new ArrayList<>();

        // Matches on contract ID alone, so rows of every type for that contract are returned.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "payload"
                },
                " active = ? AND ctrid = ?",
                new String[] {
                        "1", "" + id
                },
                null
        );

        int total = cursor.getCount();
        if (total < 1) {
            cursor.close();
            return b1300Nodes; // no success
        }

        cursor.moveToFirst();
        do {
            b1300Nodes.add(B1300Tree.fromJsonString(cursor.getString(0)));
        } while(cursor.moveToNext());

        cursor.close();

        return b1300Nodes;
    }

    /**
     * Returns single row by provided Uuid
     * @param context
     * @param b1300Uuid
     * @return B1300Tree
     */
    public static B1300Tree getByUuid(Context context, UUID b1300Uuid) {

        // There is no active filter here, so a deactivated row is still found by its uuid.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_URI,
                new String[] {
                        "payload"
                },
                " uuid = ?",
                new String[] {
                        b1300Uuid.toString()
                },
                null
        );

        int total = cursor.getCount();
        if (total < 1) {
            cursor.close();
            // Returns null, not an empty object, when no row has this uuid.
            return null; // no success
        }

        cursor.moveToFirst();

        // Only the first matching row is read, so any further rows with the same uuid are ignored.
        B1300Tree node = B1300Tree.fromJsonString(cursor.getString(0));

        cursor.close();

        return node;
    }
}
