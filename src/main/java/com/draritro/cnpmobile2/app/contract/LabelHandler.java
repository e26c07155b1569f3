/*
 * Moves label records between server JSON, Label objects and content provider rows, and answers
 * lookups by uuid, barcode and activity. Server imports write changed = 0. Rows built from a Label
 * take its own changed value, and getChangesCount and getChangesAsJson select rows with changed >
 * 0. getNextNewId hands out negative ids below the lowest stored id. saveNew inserts through
 * LABEL_URI, while save updates the row addressed by the label's uuid under LABEL_UUID_URI. Each
 * row keeps its JSON in "payload", which the read methods parse back into Label objects.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Label;
import com.draritro.cnpmobile2.app.db.DbLabel;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelHandler {

    private static final String LOG_TAG = "LabelHandler";

    /**
     * LBLID, uuid, active, lastChanged, userName, workplaceUuid and workplacePath are required,
     * and a missing one throws JSONException. barcode defaults to "" and status to 0.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();

        JSONObject payload = JsonHelper.readJSONObject(in);

        values.put(DbLabel.PRI_ID, payload.getInt("LBLID"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active",payload.getInt("active"));
        values.put("lastChange", payload.getLong("lastChanged"));
        values.put("name",payload.getString("userName"));
        values.put("barcode",payload.optString("barcode", ""));
        values.put("status",payload.optLong("status", 0));
        values.put("workplace_uuid",payload.getString("workplaceUuid"));
        values.put("workplace_path",payload.getString("workplacePath"));
        values.put("changed",0);

        // Logged before the payload is added, so the log line holds only the single columns.
        CnpLogger.i(LOG_TAG,"save values:" + values);
        values.put("payload", payload.toString());

        return values;

    }

    /**
     * The payload comes from label.unParse(), so it is rebuilt from the object alongside the
     * columns. changed is copied from the object instead of being reset to 0.
     */
    public static ContentValues toContentValues(Label label) throws JSONException
    {
        ContentValues values = new ContentValues();

        values.put(DbLabel.PRI_ID, label.LBLID);
        values.put("uuid", label.uuid.toString());
        values.put("active",label.active ? 1 : 0);
        values.put("lastChange", label.lastChanged);
        values.put("name",label.userName);
        values.put("barcode",label.barcode);
        values.put("status",label.status);
        values.put("workplace_uuid",label.workplaceUuid.toString());
        values.put("workplace_path",label.workplaceUuidPath);
        values.put("changed",label.changed);

        values.put("payload", label.unParse().toString());

        return values;

    }

    public static Label fromJson(String json) throws JSONException {

        JSONObject object = new JSONObject(json);

        Label result = Label.parse(object);
        return result;


    }

    // Gibt die Gesamtanzahl der Labels
    public static long getCount(Context context) {

        // The count projection gives a single value in column 0 of the first row.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI,
                CnpContentProvider.getCountRowsProjection(),
                null, null, null);

        cursor.moveToFirst();
        long res = cursor.getLong(0);

        cursor.close();
        return res;
    }


    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null, null, null);

        cursor.moveToFirst();
        // The stored value is treated as seconds, so 1500000000 becomes a Date of 1500000000000
        // ms.
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;


    }



    public static int getChangesCount(Context context) {
        // Counts rows with changed > 0. The projection and sort order do not affect the number.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI,
                new String[] {"uuid", "payload"},
                " changed > 0 ",
                null,
                DbLabel.PRI_ID);

        int cnt = cursor.getCount();

        cursor.close();
        return cnt;

    }

    public static List<Label> getAll(Context context)
    {
        List<Label> labels = new ArrayList<>();

        // Only active labels are returned, using the bound value "1".
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI
                , new String[]{"payload"}
                ," active = ? "
                ,new String[]{"1"}
                ,null);

        if (cursor.getCount() < 1) return labels;
        cursor.moveToFirst();

        do
        {
            labels.add(Label.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());

        cursor.close();

        return labels;

    }

    /**
     * Expects the JSON payload in column 0 of the cursor's current row, as in queries that project
     * only "payload".
     */
    public static Label fromCursor(Cursor cursor) throws JSONException{
        return Label.fromJsonString(cursor.getString(0));
    }

    public static Date getLastChangeServer(Context context)
    {


        // Same as getLastChange but limited to rows with changed = 0, so locally modified rows do
        // not move the date.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0",
                null,
                null);

        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;
    }

    public static Label get(Context context, UUID uuid)
    {

        // UUID.toString gives only hex digits and dashes, which keeps the quoted concatenated
        // selection well formed.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI
                , new String[]{"payload"}
                , "uuid = '" + uuid + "'"
                , null
                , null);

        if (cursor.getCount() < 1) return null;

        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            Label p = Label.parse(jsonO);

            return p;

        }
        catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Derives a new local id from the lowest stored id. Lowest -3 gives -4; lowest 0 gives -1; a
     * positive lowest such as 5 gives -1; an empty result gives -1.
     */
    public static long getNextNewId(Context context)
    {
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI
                , CnpContentProvider.getLowestIdProjection(DbLabel.PRI_ID)
                , null
                , null
                , null);

        cursor.moveToFirst();
        long lowestId = -1;
        if (cursor.getCount() < 1) return lowestId;
        lowestId = cursor.getLong(0);

        cursor.close();

        // Neue lokale IDs sind negativ und liegen unter der kleinsten vorhandenen
        if (lowestId <=0) return lowestId-1 ;

        return -1;
    }


    public static void save(Context context, Label label)
    {
        // The row is addressed by the uuid path segment. The selection is empty and the values
        // include the object's changed flag.
        Uri labelUri = CnpContentProvider.LABEL_UUID_URI.buildUpon().appendPath(label.uuid.toString()).build();



        try {

            ContentValues cv = toContentValues(label);
            CnpLogger.i(LOG_TAG,"Save Label:" + labelUri + " -- " + cv);
            context.getContentResolver().update(labelUri, cv,"", new String[] {} );
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }
    }

    public static void saveNew(Context context,Label label)
    {
        Uri labelUri = CnpContentProvider.LABEL_URI;
        try {
            // Inserts whatever id and changed flag the Label carries.
            context.getContentResolver().insert(labelUri, toContentValues(label));

        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }
    }


    /**
     * Builds one JSON object mapping each changed row's uuid to its parsed payload, in id order,
     * for example {"<uuid1>":{...},"<uuid2>":{...}}. With no changed rows it returns {}.
     */
    public static JSONObject getChangesAsJson(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI,
                new String[] {"uuid", "payload"},
                " changed > 0 ",
                null,
                DbLabel.PRI_ID);

        if (cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }
        JSONObject result = new JSONObject();

        cursor.moveToFirst();
        do
        {
            try {

                CnpLogger.i(LOG_TAG,"Found change:" + cursor.getString(0));
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } while (cursor.moveToNext());

        cursor.close();

        return result;

    }

    public static Label getFirstByBarcode(Context context, String barCode)
    {

        // Matches only active labels with the exact bound barcode. With several matches, the first
        // row of an unsorted result is returned.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.LABEL_URI
                , new String[]{"payload"}
                , "active = 1 AND barcode = ?"
                , new String[]{barCode}
                , null);

        if (cursor.getCount() < 1) return null;

        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            Label p = Label.parse(jsonO);

            return p;

        }
        catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;
    }


}
