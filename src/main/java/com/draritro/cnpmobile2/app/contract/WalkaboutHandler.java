/*
 * Keeps walkabout records in the content provider at WALKABOUT_URI and converts them between
 * server JSON, Walkabout objects and rows. Each row holds a few filter columns plus the full JSON
 * in payload, and readers such as get and getChangesAsJson rebuild objects from that payload. Rows
 * with a changed value above zero are the local edits that getChangesCount and getChangesAsJson
 * collect, while getLastChangeServer looks only at rows whose changed value is 0. createNew gives
 * a new walkabout a negative id from getNextNewId, inserts it, then adds one assignment per active
 * facility assignment of its type; closeAudit reloads a walkabout by UUID, marks it finished and
 * writes it back.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeAssign;
import com.draritro.cnpmobile2.app.db.DbWalkabout;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutHandler {

    private static final String LOG_TAG = "WalkaboutHandler";

    private static final Uri WALKABOUT_URI =  CnpContentProvider.WALKABOUT_URI;

    /**
     * Server fields are renamed on the way in: auditTypeId becomes walkaboutTypeId,
     * auditValidUntilU becomes validUntil and lastChangedU becomes lastChange. A missing required
     * field throws JSONException; a missing changed becomes 0.
     */
    static public ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        final ContentValues values = new ContentValues();

        JSONObject i = JsonHelper.readJSONObject(in);

        values.put(DbWalkabout.PRI_ID, i.getInt("id"));
        values.put("uuid", i.getString("uuid"));
        values.put("active", i.getString("active"));
        values.put("changed", i.optInt("changed"));
        values.put("lastChange", i.getString("lastChangedU"));

        values.put("instance", i.getString("instance"));
        values.put("name", i.getString("name"));
        values.put("status", i.getInt("status"));

        values.put("walkaboutTypeId", i.getLong("auditTypeId"));
        values.put("validUntil", i.getLong("auditValidUntilU"));

        values.put("payload", i.toString());
        return values;
    }

    /**
     * Builds the row from an in-memory Walkabout, storing active as 1 or 0. payload is regenerated
     * with unParse, so the JSON copy matches the columns written beside it.
     */
    public static ContentValues toContentValues(Walkabout o) throws JSONException {
        final ContentValues values = new ContentValues();


        values.put(DbWalkabout.PRI_ID, o.id);
        values.put("uuid", o.uuid.toString());
        values.put("active", (o.active ? 1 : 0));
        values.put("lastChange", o.lastChangedU);

        values.put("instance", o.instance);
        values.put("name", o.name);
        values.put("status", o.status);

        values.put("walkaboutTypeId", o.auditTypeId);
        values.put("validUntil", o.auditValidUntilU);

        values.put("changed", o.changed);
        values.put("payload", o.unParse().toString());


        return values;
    }

    public static  Walkabout fromJson(String string) throws JSONException {

            JSONObject json = new JSONObject(string);
            return Walkabout.parse(json);

    }


    /**
     * Expects the payload in column 1, as in a {"uuid", "payload"} projection.
     */
    public static Walkabout fromCursor(Cursor cursor) throws JSONException {

        return fromJson(cursor.getString(1));

    }

    public static int getCount(Context context) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);

        cursor.moveToFirst();

        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(Context context) {

            Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);

            cursor.moveToFirst();
            // Converts seconds to milliseconds: a lastChange of 60 gives a Date 60,000 ms after
            // the epoch.
            Date d = new Date(cursor.getLong(0) * 1000);

            cursor.close();
            return d;
    }

    public static Date getLastChangeServer(Context context) {

        // Restricting to changed = 0 leaves out rows edited on the device, so the date reflects
        // only rows whose changed value is 0.
        Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), "changed" + "= 0", null, null);

        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;
    }

    public static int getChangesCount(Context context) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, new String[]{"uuid", "payload"}, " " + "changed" + " > 0 ", null, DbWalkabout.PRI_ID);

        // Only the row count is used; the projection and ordering do not affect it.
        int cnt = cursor.getCount();

        cursor.close();

        return cnt;
    }

    /**
     * Get all not synced walkabouts as one JSONObject (key is UUID)
     */
    public static JSONObject getChangesAsJson(Context context) {

        // Rows come back in primary-id order, which decides which row is read last in the loop
        // below.
        Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, new String[]{"uuid", "payload", DbWalkabout.PRI_ID}, " " + "changed" + " > 0 ", null, DbWalkabout.PRI_ID);

        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) cursor.close();
            return new JSONObject();
        }

        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {

            try {


                CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0) + "\n" + cursor.getString(1));
                if (cursor.getString(1) != null) {
                    // Keys by UUID; JSONObject.put replaces an existing key, so when two rows
                    // share a UUID, the one with the higher id is read later and wins.
                    result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
                } else {
                    CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " payload empty!");
                }
            } catch (JSONException e) {
                // A payload that is not valid JSON is skipped, so the returned object can hold
                // fewer entries than getChangesCount reports.
                e.printStackTrace();
            }

        } while (cursor.moveToNext());

        cursor.close();



        return result;
    }

    public static Walkabout get(Context context, UUID uuid) {
        // The UUID is written into the selection as a quoted literal, and only the first matching
        // row is parsed.
        Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, new String[] {"payload"}, "uuid" + " = " + "'" + uuid + "'", null, null);

        if (cursor.getCount() < 1) {
            return null;
        }


        cursor.moveToFirst();

        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));

            return Walkabout.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        // Reached only when the payload fails to parse; the finally block has already closed the
        // cursor.
        return null;
    }

    /**
     * Derives an id for a locally created walkabout that is always negative, treating the value
     * read through getLowestIdProjection as the smallest existing id. An empty table gives -1, a
     * lowest id of -3 gives -4, a lowest id of 0 gives -1, and a lowest id of 5 gives -1.
     */
    public static long getNextNewId(Context context) {
        long i = -1;


        Cursor cursor = context.getContentResolver().query(WALKABOUT_URI, CnpContentProvider.getLowestIdProjection(DbWalkabout.PRI_ID), null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() < 1) {
            return i;
        }

        i = cursor.getLong(0);

        cursor.close();

        if (i <= 0) {
            return i - 1;
        } else {
            return -1;
        }
    }


    /**
     * Mark the walkabout as finished and store it.
     */
    public static void closeAudit(Context context, UUID walkaboutUuid) {

        Walkabout w = get(context, walkaboutUuid);
        // The update URI carries the walkabout UUID as its last path segment.
        Uri uri = WALKABOUT_URI.buildUpon().appendPath(walkaboutUuid.toString()).build();

        try {
            // setFinished's result goes through the object variant of toContentValues, so payload
            // and columns are rewritten together.
            context.getContentResolver().update(uri, toContentValues(w.setFinished(w)), "", new String[]{});
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    public static Walkabout createNew(Context context, long typeId) {
        CnpLogger.d(LOG_TAG, "createNew: " + typeId);
        // The id from getNextNewId is narrowed to int for newWalkabout.
        Walkabout w = WalkaboutTypeHandler.newWalkabout(context, typeId, (int) getNextNewId(context));

        try {
            context.getContentResolver().insert(WALKABOUT_URI, toContentValues(w));
        } catch (JSONException e) {
            e.printStackTrace();
            // If the row cannot be built, nothing is inserted and no facility assignments are
            // created.
            return null;
        }

        // Assign Facilities
        List<WalkaboutTypeAssign> toAssign =  WalkaboutTypeAssignHandler.getToAssign(context, typeId);
        CnpLogger.d(LOG_TAG, "createNew: "+ typeId + "<" + w.uuid + " do assigns" + toAssign.size());

        // Each active assignment for the type adds one record linking this walkabout's UUID and id
        // to that assignment's faId.
        for (int i =0; i < toAssign.size(); i++) {
            WalkaboutTypeAssign was = toAssign.get(i);
            WalkaboutAssignHandler.addNew(context, w.uuid, w.id, was.faId);
        }


        return w;
    }
    
}
