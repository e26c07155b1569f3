/*
 * Stores walkabout check types received from the server and turns a stored type into a new
 * walkabout check. Each type row keeps id, uuid, active, changed, lastChange, instance and name as
 * columns, and the full object as a JSON payload that the readers parse back. getChangesCount
 * reports no pending changes. newWalkaboutCheck reads the type by id and fills a new check from
 * its instance, id, name, description, default interval and relevance, adding the current time and
 * the session's pid and uid; WalkaboutCheckHandler.createNew then inserts the result.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckType;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheckType;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckTypeHandler {

    private static final String LOG_TAG = "WaCheckTypeHandler";

    /**
     * Reads the next object from the server stream; id, uuid, active, lastChangedU, instance and
     * name are required and throw JSONException when absent, while a missing "changed" is stored
     * as 0.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues v = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        v.put(DbWalkaboutCheckType.PRI_ID, payload.getInt("id"));
        v.put("uuid", payload.getString("uuid") );
        v.put("active", payload.getString("active"));
        v.put("changed", payload.optInt("changed"));
        v.put("lastChange", payload.getString("lastChangedU"));
        v.put("instance", payload.getString("instance"));
        v.put("name", payload.getString("name"));
        v.put("payload", payload.toString());

        return v;
    }

    /**
     * returns the number of entities
     */
    public static int getCount(Context c) {
        Cursor cursor = c.getContentResolver().query(
                CnpContentProvider.WALKABOUT_CHECK_TYPE_URI,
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
     * should convert jsonstring into entity
     * @throws org.json.JSONException
     */
    public static WalkaboutCheckType fromJson(String jsonString) throws JSONException {
        return WalkaboutCheckType.parse(new JSONObject(jsonString));
    }

    /**
     * should convert cursor into entity
     * @throws org.json.JSONException
     */
    public static WalkaboutCheckType fromCursor(Cursor cursor) throws JSONException {
        // Reads payload from column index 1, so the cursor must be projected with payload second.
        return fromJson(cursor.getString(1));
    }

    /**
     * should return last lastChange DateTime
     */
    public static Date getLastChange(Context c) {
        Cursor cursor = c.getContentResolver().query(
                CnpContentProvider.WALKABOUT_CHECK_TYPE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        // lastChange is in seconds; multiplying by 1000 gives the milliseconds Date needs.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();

        return d;
    }

    /**
     * Always returns 0.
     */
    public static int getChangesCount(Context c) {
        return 0;
    }

    /**
     * Selects the type whose PRI_ID equals acpId and parses its payload; returns null when no row
     * matches or the payload does not parse. get runs the same query.
     */
    public static WalkaboutCheckType getById(Context c, long acpId){
        WalkaboutCheckType t = null;

        Cursor cursor = c.getContentResolver().query(
                CnpContentProvider.WALKABOUT_CHECK_TYPE_URI,
                new String[]{"payload"},
                DbWalkaboutCheckType.PRI_ID + " = " + acpId ,
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();

        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            t = WalkaboutCheckType.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return t;

    }

    /**
     * Same lookup as getById; newWalkaboutCheck uses this one.
     */
    public static WalkaboutCheckType get(Context c, long id){
        WalkaboutCheckType t = null;

        Cursor cursor = c.getContentResolver().query(
                CnpContentProvider.WALKABOUT_CHECK_TYPE_URI,
                new String[]{"payload"},
                DbWalkaboutCheckType.PRI_ID + " = " + id ,
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();

        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            t = WalkaboutCheckType.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return t;
    }

    /**
     * The type is fetched by acpId, and the new check takes walkaboutCheckType.id as its type
     * reference, so the check points back to the row it was built from. Empty strings fill the
     * text fields that have no value from the type.
     */
    public static WalkaboutCheck newWalkaboutCheck(Context c, long acpId, int newId, long faId, long wid){
        WalkaboutCheckType walkaboutCheckType = WalkaboutCheckTypeHandler.get(c, acpId);
        CnpLogger.d(LOG_TAG, "newWalkaboutCheck " + acpId + " >> " + walkaboutCheckType );
        CnpSession session = PreferencesStore.getSession(c);

        // Seconds since the epoch, matching the unit that getLastChange converts with a factor of
        // 1000.
        long nowU = ((java.util.Date)new java.util.Date()).getTime() / 1000;

        return new WalkaboutCheck(
                newId,
                UUID.randomUUID(),
                true,
                nowU,
                nowU,
                walkaboutCheckType.instance,
                session.pid,
                session.uid,
                walkaboutCheckType.id,
                0,
                0,
                nowU,
                0,
                faId,
                wid,
                walkaboutCheckType.name,
                "",
                walkaboutCheckType.description,
                walkaboutCheckType.defInterval,
                walkaboutCheckType.defRelevance,
                "",
                true,
                true
        );
    }
}
