/*
 * Maps audit request records between server JSON, the AuditRequest object and rows behind the
 * audit request URI, and runs the queries the app needs on that table. Rows read from server JSON
 * get changed = 0, and rows saved from an AuditRequest store its changed flag as 1 or 0, so
 * changed > 0 selects local edits for upload. The full JSON is kept in a payload column next to
 * the indexed fields.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.AuditRequest;
import com.draritro.cnpmobile2.app.db.DbAuditRequest;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditRequestHandler {

    private static final String LOG_TAG = "AuditRequestHandler";


    /**
     * Reads one JSON object from the stream; every key except auditTypeUuid is read with getX and
     * throws JSONException when absent. The UUID values are parsed and re-printed, so a malformed
     * one throws IllegalArgumentException.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject JSON     = JsonHelper.readJSONObject(in);

        values.put(DbAuditRequest.PRI_ID, JSON.getInt("id"));
        values.put("uuid",
                UUID.fromString(JSON.getString("uuid")).toString());
        values.put("active", JSON.getInt("active"));
        values.put("lastChange", JSON.getLong("lastChangedU"));
        values.put("instance", JSON.getString("instance"));

        values.put("auditTypeUuid",
                UUID.fromString(JSON.optString("auditTypeUuid")).toString());

        values.put("auditAssignType", JSON.getString("auditAssignType"));
        values.put("auditAssignUuid",
                UUID.fromString(JSON.getString("auditAssignUuid")).toString());

        values.put("assigned",JSON.getInt("assigned"));

        // Server data starts unchanged, so it is not sent back and it counts toward
        // getLastChangeServer.
        values.put("changed",0);

        CnpLogger.i(LOG_TAG,"save values:"+values);

        // Added after logging, so the log shows only the indexed columns.
        values.put("payload",JSON.toString()); //Save the full Payload here. ;
        return values;
    }
    /**
     * Booleans for active, assigned and changed are stored as 1 or 0, and the payload comes from
     * unParse, so columns and payload match.
     */
    public static ContentValues toContentValues(AuditRequest auditRequest) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAuditRequest.PRI_ID, auditRequest.id);
        values.put("uuid",auditRequest.uuid.toString());
        values.put("active", auditRequest.active ? 1 : 0);
        values.put("lastChange", auditRequest.lastChangedU);
        values.put("instance", auditRequest.instance);

        values.put("auditTypeUuid",auditRequest.auditTypeUuid.toString());

        values.put("auditAssignType",  auditRequest.auditAssignType);
        values.put("auditAssignUuid",  auditRequest.auditAssignUuid.toString());
        values.put("assigned",  auditRequest.assigned ? 1 : 0);

        values.put("changed", auditRequest.changed ? 1 : 0);
        values.put("payload", auditRequest.unParse().toString());
        return values;
    }

    public static AuditRequest fromJson(String string) throws JSONException{
        return AuditRequest.parse(new JSONObject(string));
    }

    /**
     * Expects the count projection to return one row whose first value is the total.
     */
    public static long getCount(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_REQUEST_URI,
                CnpContentProvider.getCountRowsProjection(), null,null,null);

        cursor.moveToFirst();
        long res = cursor.getLong(0);
        cursor.close();
        return res;
    }

    /**
     * Converts lastChange from seconds to milliseconds, for example 1500000000 to 1500000000000.
     */
    public static Date getLastChange(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_REQUEST_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,null,null);

        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();
        return d;
    }

    /**
     * Uses the same selection as getChangesAsJson, so the count equals the number of rows that
     * method reads.
     */
    public static int getChangesCount(Context context){

        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_REQUEST_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",null, DbAuditRequest.PRI_ID);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Only rows with changed = 0 are considered, so the result reflects the newest server data,
     * not local edits.
     */
    public static Date getLastChangeServer(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_REQUEST_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0", null,null);

        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();
        return d;
    }

    /**
     * Result maps each changed row's uuid to its parsed payload; a row whose payload fails to
     * parse is skipped and the loop continues.
     */
    public static JSONObject getChangesAsJson(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_REQUEST_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",null, DbAuditRequest.PRI_ID);
        if( cursor.getCount() < 1 ) {
            cursor.close();
            return new JSONObject();
        }
        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                CnpLogger.i(LOG_TAG,"Found change:"+cursor.getString(0));
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }while(cursor.moveToNext());
        cursor.close();
        return result;
    }

}
