/*
 * Loads ticket prototype JSON into the prototype table through the content provider and reads rows
 * back as TicketPrototype objects keyed by id. toContentValues maps a streamed JSON object to
 * columns and always writes changed = 0. The last-change queries read "lastChange" in seconds and
 * return a Date in milliseconds. getChangesCount and getChangesAsJson always report zero and an
 * empty object, so prototypes never appear among locally changed data. The lookups return a
 * HashMap from prototype id to prototype.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.TicketPrototype;
import com.draritro.cnpmobile2.app.db.DbTicketPrototype;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketPrototypeHandler {
    private static final String LOG_TAG = "TicketPrototypeHandler";
    /**
     * "id", "uuid", "active", "lastChangeU" and "filterB1300" are all read with get*, so any
     * missing key throws JSONException and produces no values.
     */
    public static ContentValues toContentValues (JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        values.put(DbTicketPrototype.PRI_ID, payload.getInt("id"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active", payload.getInt("active"));
        // Every imported prototype is marked unchanged, so getLastChangeServer, which filters on
        // changed = 0, covers all prototype rows.
        values.put("changed",0);
        values.put("lastChange", payload.getLong("lastChangeU")); // attention Time/1000
        values.put("payload", payload.getLong("lastChangeU"));

        values.put("filterB1300",payload.getString("filterB1300"));

        // ContentValues keeps only the last value put for a key, so the stored payload is this
        // JSON text.
        values.put("payload", payload.toString());
        return values;
    }

    public static TicketPrototype fromJson(String json) throws JSONException {
        return TicketPrototype.parse(new JSONObject(json));
    }

    /**
     * Reads the single row-count value from the prototype table.
     */
    public static int getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.TICKET_PROTOTYPE_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null, null);

        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();

        return res;
    }

    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.TICKET_PROTOTYPE_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null);

        cursor.moveToFirst();
        // A stored lastChange of 1500 seconds becomes a Date of 1,500,000 ms.
        Date d = new Date(1000l*cursor.getLong(0));

        cursor.close();
        return d;
    }

    public static Date getLastChangeServer(Context context) {

        // Queries TICKET_PROTOTYPE_URI, so the result is the prototype table's
        // server-side last change.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.TICKET_PROTOTYPE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0",
                null,
                null);

        cursor.moveToFirst();
        Date d = new Date(1000l*cursor.getLong(0));

        cursor.close();
        return d;
    }

    public static int getChangesCount(Context context){
        // Always 0, matching the empty object returned by getChangesAsJson.
        return 0;
    }

    public static JSONObject getChangesAsJson(Context context){
        return new JSONObject();
    }
    /*
     * Database-Querys
     */

    public static Map<Integer,TicketPrototype> getAll(Context context) {
        // Entries are keyed by tp.id, so two payloads with the same id leave only the one read
        // last. A JSONException stops the loop and returns the map as filled so far.
        Map<Integer,TicketPrototype> ticketPrototypes = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.TICKET_PROTOTYPE_URI,
                new String[] { "payload" },
                null,
                null,
                null);

        if (cursor == null || cursor.getCount() < 1) {
            return ticketPrototypes;
        } else {
            cursor.moveToFirst();
            try {
                do {
                    JSONObject jsonO = new JSONObject(cursor.getString(0));
                    TicketPrototype tp = TicketPrototype.parse(jsonO);
                    ticketPrototypes.put(tp.id,tp);
                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            return ticketPrototypes;
        }
    }

    public static Map<Integer,TicketPrototype> getBySubtype(Context context, String subType) {
        Map<Integer,TicketPrototype> ticketPrototypes = new HashMap<>();
        return ticketPrototypes;
    }

    public static Map<Integer,TicketPrototype> getByB1300(Context context, String b1300) {
        Map<Integer,TicketPrototype> ticketPrototypes = new HashMap<>();
        // a null filter never matches any row
        if (b1300 == null) {
            return ticketPrototypes;
        }
        // The filter value is bound as a selection argument and compared with the filterB1300
        // column written by toContentValues.
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.TICKET_PROTOTYPE_URI,
                new String[] { "payload" },
                "filterB1300 = ?",
                new String[] { b1300 },
                null);

        if (cursor == null || cursor.getCount() < 1) {
            return ticketPrototypes;
        } else {
            cursor.moveToFirst();
            try {
                do {
                    JSONObject jsonO = new JSONObject(cursor.getString(0));
                    TicketPrototype tp = TicketPrototype.parse(jsonO);
                    // The map is built the same way as in getAll, including the early return on
                    // the first unparsable payload.
                    ticketPrototypes.put(tp.id,tp);
                } while (cursor.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            return ticketPrototypes;
        }
    }
}
