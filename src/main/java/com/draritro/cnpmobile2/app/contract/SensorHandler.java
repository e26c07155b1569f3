/*
 * Static helpers for sensor records. JSON from a stream or a string becomes a Sensor through
 * Sensor.parse, and stored payload strings are parsed back the same way. The query methods read
 * the table behind CnpContentProvider.SENSOR_URI for the latest change time, the row count and the
 * rows flagged as changed.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Sensor;
import com.draritro.cnpmobile2.app.db.DbSensor;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorHandler {
    /**
     * Parses one JSON object from the stream into a Sensor and lets Sensor build the row values.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        return Sensor.parse(JsonHelper.readJSONObject(in)).toContentValues();
    }

    public static Sensor fromJson(String string) throws JSONException {
        return Sensor.parse(new JSONObject(string));
    }

    /**
     * Expects the payload in column 1 of the cursor's current row, as in the {PRI_ID, "payload"}
     * projection used below; with the payload at another index the wrong column is parsed.
     */
    public static Sensor fromCursor(Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }

    public static Date getLastChange(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.SENSOR_URI,
                CnpContentProvider.getLastChangeRowsProjection( "lastchanged"),
                null,
                null,
                null);
        cursor.moveToFirst();
        // Reads lastchanged as seconds and scales by 1000 for Date; a stored 60 becomes one minute
        // past the epoch.
        Date d = new Date( cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }


    /**
     * Same conversion, restricted to rows whose changed flag is zero.
     */
    public static Date getLastChangeServer(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.SENSOR_URI,
                CnpContentProvider.getLastChangeRowsProjection( "lastchanged"),
                "changed= 0",
                null,
                null);
        cursor.moveToFirst();
        Date d = new Date( cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Reads the count from the provider's count projection as a long.
     */
    public static long getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.SENSOR_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null, null);
        cursor.moveToFirst();
        long res = cursor.getLong(0);
        cursor.close();
        return res;
    }

    /**
     * Counts rows whose changed column is above zero; only the cursor's row count is used.
     */
    public static int getChangesCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.SENSOR_URI,
                new String[] {DbSensor.PRI_ID,"payload"},
                " changed > 0 ",
                null,
                DbSensor.PRI_ID);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Keys each changed sensor's parsed payload by its primary id, read as a string; unparseable
     * payloads are skipped, and no changed rows gives an empty object.
     */
    public static JSONObject getChangesAsJson(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.SENSOR_URI,
                new String[] {DbSensor.PRI_ID,"payload"},
                " changed > 0 ",
                null,
                DbSensor.PRI_ID);
        if(cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }
        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while(cursor.moveToNext());
        cursor.close();
        return result;
    }


}
