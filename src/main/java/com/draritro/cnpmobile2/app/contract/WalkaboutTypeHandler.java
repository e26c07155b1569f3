/*
 * Turns walkabout-type records from the server's JSON stream into content-provider rows, and reads
 * them back through CnpContentProvider.WALKABOUT_TYPE_URI. toContentValues copies a few fields
 * into their own columns and keeps the whole object in the payload column. The get and fromCursor
 * methods rebuild a WalkaboutType by parsing that payload, not the separate columns. getCount and
 * getLastChange report the table's size and newest change time, and newWalkabout combines a stored
 * type with the session's pid and uid.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutType;
import com.draritro.cnpmobile2.app.db.DbWalkaboutType;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutTypeHandler {

    private static final String LOG_TAG = "WaTypeHandler";

    /**
     * Consumes exactly one JSON object from the reader. Every key read with getInt or getString
     * must be present, or a JSONException is thrown; only changed is optional and becomes 0 when
     * absent. The server key lastChangedU fills the lastChange column, which getLastChange later
     * reads as seconds.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);
        values.put(DbWalkaboutType.PRI_ID, payload.getInt("id"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active", payload.getString("active"));
        values.put("changed", payload.optInt("changed"));
        values.put("lastChange", payload.getString("lastChangedU"));
        values.put("instance", "" + payload.getString("instance"));
        values.put("name", payload.getString("name"));
        values.put("workplaceUuid",payload.getString("workplaceUuid"));
        values.put("workplaceUuidPath",payload.getString("workplaceUuidPath"));
        values.put("payload",payload.toString());
        return values;
    }

    /**
     * Relies on the count projection returning one row whose column 0 holds the row count.
     */
    public static int getCount(Context context) {
        Cursor c = context.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);
        c.moveToFirst();
        int res = c.getInt(0);
        c.close();
        return res;
    }

    public static WalkaboutType fromJson(String string) throws JSONException {
        return WalkaboutType.parse(new JSONObject(string));
    }

    /**
     * Column 1 of the cursor must hold the payload JSON, so the caller's projection has to put
     * payload second, as in {"uuid", "payload"}.
     */
    public static WalkaboutType fromCursor(Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }

    public static Date getLastChange(Context context) {
        Cursor c = context.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        c.moveToFirst();
        // stored in seconds
        Date d = new Date(c.getLong(0) * 1000L);
        c.close();
        return d;
    }

    public static int getChangesCount(Context context) {
        return 0;
    }

    /**
     * Matches the uuid column against the UUID's string form and parses the payload of the first
     * matching row. Returns null when no row matches or when the payload is not valid JSON.
     */
    public static WalkaboutType get(Context context, UUID uuid) {
        // get walkabout type from db
        Cursor c = context.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_URI, new String[]{"payload"}, "uuid = '" + uuid + "'", null, null);

        if (c.getCount() < 1) {
            return null;
        }

        c.moveToFirst();

        WalkaboutType f = null;
        try {
            JSONObject jsonO = new JSONObject(c.getString(0));
            f = WalkaboutType.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            c.close();
        }

        return f;
    }

    /**
     * Same lookup as the UUID overload, but keyed on the primary-key column.
     */
    public static WalkaboutType get(Context context, long id) {
        // get walkabout type from db
        Cursor c = context.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_URI, new String[]{"payload"}, DbWalkaboutType.PRI_ID + " = " + id, null, null);

        if (c.getCount() < 1) {
            return null;
        }

        c.moveToFirst();

        WalkaboutType f = null;
        try {
            JSONObject jsonO = new JSONObject(c.getString(0));
            f = WalkaboutType.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            c.close();
        }

        return f;
    }

    /**
     * nextNewId goes straight to Walkabout.getNew, and pid and uid come from the session saved in
     * PreferencesStore.
     */
    public static Walkabout newWalkabout(Context context, long typeId, int nextNewId) {
        WalkaboutType walkaboutType = WalkaboutTypeHandler.get(context, typeId);
        CnpLogger.d(LOG_TAG, "newWalkaboutCheck " + typeId + " >> " + walkaboutType);
        CnpSession session = PreferencesStore.getSession(context);
        return Walkabout.getNew(walkaboutType, nextNewId, session.pid, session.uid);
    }
}
