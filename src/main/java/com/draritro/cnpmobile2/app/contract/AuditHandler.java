/*
 * Maps audit records between server JSON, the Audit object and rows of the content provider's
 * audit table, and wraps the queries the app runs on that table. Rows parsed from server JSON get
 * changed = 0, while rows saved from an Audit carry its own changed value, so changed > 0 marks
 * local edits that getChangesCount and getChangesAsJson pick up for upload. Each row keeps the
 * full JSON in a payload column, and every read that returns Audit objects rebuilds them from that
 * payload rather than from the separate columns. closeAudit chains get, setAuditToOld and save to
 * close one audit and retire the earlier done ones.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditType;
import com.draritro.cnpmobile2.app.db.DbAudit;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditHandler {

    private static final String LOG_TAG = "AuditHandler";

    /**
     * Column 0 must be the payload column, as in the projections of the queries below.
     */
    public static Audit fromCursor(Cursor cursor) throws JSONException {
        return Audit.fromJsonString(cursor.getString(0));
    }

    /**
     * Reads one JSON object from the stream and copies the indexed fields into table columns.
     * Required keys use getX and throw JSONException when absent; status uses optLong and defaults
     * to 0.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject JSON     = JsonHelper.readJSONObject(in);

        values.put(DbAudit.PRI_ID, JSON.getInt("id"));
        // Parsing and re-printing the UUID makes a malformed value throw IllegalArgumentException
        // before anything is stored.
        values.put("uuid",
                UUID.fromString(JSON.getString("uuid")).toString());
        values.put("active", JSON.getInt("active"));
        values.put("lastChange", JSON.getLong("lastChangedU"));
        values.put("instance", JSON.getString("instance"));
        values.put("auditValidUntil", JSON.getString("auditValidUntilU"));

        values.put("auditTypeUuid",
                UUID.fromString(JSON.optString("auditTypeUuid")).toString());

        values.put("status",JSON.optLong("status",0));

        values.put("auditAssignType", JSON.getString("auditAssignType"));
        values.put("auditAssignUuid",
                UUID.fromString(JSON.getString("auditAssignUuid")).toString());
        values.put("_buildingUuid",
                UUID.fromString(JSON.getString("buildingUuid")).toString());
        // Data straight from the server starts as unchanged, which keeps it out of the upload set
        // and inside getLastChangeServer's range.
        values.put("changed",0);

        CnpLogger.i(LOG_TAG,"save values:"+values);

        // Added after the log call, so the log line shows the indexed columns without the full
        // payload.
        values.put("payload",JSON.toString()); //Save the full Payload here. ;
        return values;
    }
    /**
     * Builds the same columns from an Audit, with the payload taken from unParse, so the columns
     * and the payload stay in step on save and insert. active becomes 1 or 0, and changed is
     * stored as held.
     */
    public static ContentValues toContentValues(Audit audit) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAudit.PRI_ID, audit.id);
        values.put("uuid",audit.uuid.toString());
        values.put("active", audit.active ? 1 : 0);
        values.put("lastChange", audit.lastChangedU);
        values.put("instance", audit.instance);
        values.put("auditValidUntil", audit.auditValidUntilU);
        values.put("auditTypeUuid",audit.auditTypeUuid.toString());

        values.put("status",audit.status);

        values.put("auditAssignType",  audit.auditAssignType);
        values.put("auditAssignUuid",  audit.auditAssignUuid.toString());
        values.put("_buildingUuid",  audit.buildingUuid.toString());
        values.put("changed", audit.changed);
        values.put("payload", audit.unParse().toString());
        return values;
    }

    public static Audit fromJson(String string) throws JSONException{
        return Audit.parse(new JSONObject(string));
    }

    /**
     * Relies on the count projection returning exactly one row; its single value is the result.
     */
    public static long getCount(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                CnpContentProvider.getCountRowsProjection(), null,null,null);

        cursor.moveToFirst();
        long res = cursor.getLong(0);
        cursor.close();
        return res;
    }

    /**
     * lastChange is stored in seconds, so it is multiplied by 1000 for Date's milliseconds; for
     * example 1500000000 becomes 1500000000000 ms.
     */
    public static Date getLastChange(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,null,null);

        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();
        return d;
    }

    /**
     * Counts rows flagged as locally changed; it uses the same query as getChangesAsJson, so the
     * two agree on what is pending.
     */
    public static int getChangesCount(Context context){

        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",null, DbAudit.PRI_ID);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Returns only active = 1 audits, parsed from their payload; with no matching row the list is
     * empty, not null.
     */
    public static List<Audit> getAll(Context context){
        List<Audit> Audits = new ArrayList<Audit>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                new String[]{"payload"},
                " active = ? ", new String[]{"1"},null);

        if( cursor.getCount() < 1 ) {
            cursor.close();
            return Audits;
        }
        cursor.moveToFirst();
        do{
            Audits.add(Audit.fromJsonString(cursor.getString(0)));
        }while(cursor.moveToNext());
        cursor.close();
        return Audits;
    }

    /**
     * Same as getLastChange, but limited to rows with changed = 0, so local edits do not move the
     * server sync point.
     */
    public static Date getLastChangeServer(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0", null,null);

        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();
        return d;
    }

    /**
     * Matches on status, type and assignment together, passing the values as selection arguments;
     * status is turned into a string, for example 10 becomes "10".
     */
    public static List<Audit> getByStatus(Context context, UUID auditAssignUuid, UUID auditTypeUuid, int status){
        List<Audit> Audits = new ArrayList<Audit>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                new String[]{"payload"},
                " status = ? AND " +
                        "auditTypeUuid = ?  AND "+
                        "auditAssignUuid = ? "
                , new String[]{""+status, auditTypeUuid.toString(),auditAssignUuid.toString()},null);

        int total = cursor.getCount();

        if( total < 1 ) {
            cursor.close();
            return Audits;
        }
        cursor.moveToFirst();
        do{
            Audits.add(Audit.fromJsonString(cursor.getString(0)));
        }while(cursor.moveToNext());
        cursor.close();
        return Audits;
    }
    /**
     * Returns null when no row has this uuid, and also when the payload fails to parse, since the
     * JSONException is caught here.
     */
    public static Audit get(Context context, UUID uuid){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                new String[]{"payload"},
                "uuid = '"+uuid+"'"
                , null, null);

        if( cursor.getCount() < 1 ) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Audit audit = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(cursor.getString(0));
            audit = Audit.parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return audit;
    }

    /**
     * Locally created audits get non-positive ids below every existing one. If the lowest id is -3
     * the result is -4; if it is 0 the result is -1; if it is 5 or there are no rows the result is
     * -1.
     */
    public static long getNextNewId(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                CnpContentProvider.getLowestIdProjection(DbAudit.PRI_ID),null,null,null);

        cursor.moveToFirst();
        if( cursor.getCount() < 1 ) {
            cursor.close();
            return -1;
        }
        long i = cursor.getLong(0);
        cursor.close();
        if( i <= 0 ) return --i; //Decrement lowest value if it is less than or equal to 0 and return the new value
        else return -1;
    }
    /**
     * Updates the row addressed by the uuid appended to the audit URI, with no extra selection. A
     * JSONException from unParse is caught, so nothing is written.
     */
    public static void save(Context context, Audit audit){
        Uri uri = CnpContentProvider.AUDIT_URI.buildUpon()
                .appendPath(""+audit.uuid.toString()).build();
        try {
            ContentValues cv = toContentValues(audit);
            CnpLogger.i(LOG_TAG,"Save Audit:"+uri+" -- "+cv);

            context.getContentResolver().update( uri,cv,"",new String[]{});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a new row at the base audit URI; if toContentValues throws, nothing is inserted.
     */
    public static void saveNew(Context context, Audit audit){
        Uri uri = CnpContentProvider.AUDIT_URI;
        try {
            context.getContentResolver().insert( uri,toContentValues(audit));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON object keyed by uuid, each value being that row's parsed payload. A row
     * whose payload does not parse is left out while the rest are still added.
     */
    public static JSONObject getChangesAsJson(Context context){
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",null, DbAudit.PRI_ID);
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

    /**
     * Loads, changes and writes back a single audit. get returns null for an unknown uuid.
     */
    public static void setStatus(Context context, UUID auditUuid, int status){
        Audit audit = get(context,auditUuid);
        audit = Audit.setStatus(audit, status);
        save(context, audit);
    }

    //Set all done audits (status 10) of this assignment and type to old (status 11)
    public static void setAuditToOld(Context context, UUID auditAssignUuid, UUID auditTypeUuid){
        for(Audit audit:getByStatus(context,auditAssignUuid,auditTypeUuid, 10)){
            audit = Audit.setStatus(audit,11);
            save(context,audit);
            CnpLogger.i(LOG_TAG," set Audit to OLD : "+audit.id+" / "+audit.uuid);
        }
    }

    /**
     * Order matters: setAuditToOld runs before this audit is saved with status 10, so the query
     * for status 10 does not match the audit being closed and turn it to 11. Valid-until is
     * recalculated only when the audit type can be found.
     */
    public static void closeAudit(Context context, UUID auditUuid){
        Audit audit = get(context, auditUuid);
        AuditType auditType = AuditTypeHandler.get(context, audit.auditTypeUuid);
        if( auditType != null ){
            audit = Audit.calcAndSetValidUntil(audit, auditType);
        }
        audit = Audit.setClosedTime(audit);
        audit = Audit.setStatus(audit,10);
        setAuditToOld(context, audit.auditAssignUuid, audit.auditTypeUuid);
        save(context, audit);

        CnpLogger.i(LOG_TAG," saved Audit  : "+audit.id+"  "+audit);
    }
}
