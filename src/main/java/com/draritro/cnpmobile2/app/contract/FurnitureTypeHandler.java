/*
 * Turns furniture type records from server JSON into content provider rows and reads them back as
 * FurnitureType objects, counts, dates, group lists and selection maps. On import, a JsonReader is
 * read into a JSONObject and parsed with FurnitureType.parse. Selected fields become columns, and
 * the full JSON text is kept in "payload". Most read methods query FURNITURE_TYPE_URI for that
 * payload column and rebuild objects with FurnitureType.parse, rather than from the single
 * columns. Every method is static and runs its own query, so there is no shared state beyond the
 * log tag.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;
import android.util.Pair;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;
import com.draritro.cnpmobile2.app.db.DbFurnitureType;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureTypeHandler {

    private static final String LOG_TAG = "FurnitureTypeHandler";

    /**
     * Fills the columns from the parsed object, except lastChange, which is read straight from the
     * payload's "lastChanged" key, so a missing key throws JSONException. The row is marked
     * changed = 0.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();

        JSONObject payload = JsonHelper.readJSONObject(in);

        FurnitureType ft = FurnitureType.parse(payload);

        values.put(DbFurnitureType.PRI_ID, ft.id);
        values.put("uuid", ft.uuid.toString());

        values.put("nameOrder", ft.name);
        values.put("furnGroup", ft.furnitureGroup);
        // Stored as 1 or 0 so that SQL filters such as getGroups' "active = 1" can match it.
        values.put("active", ft.active ? 1 : 0);

        values.put("lastChange", payload.getLong("lastChanged"));
        values.put("changed", 0);

        // Keeps the whole JSON text, because the read methods below rebuild objects from this
        // column and not from the single columns.
        values.put("payload", payload.toString());

        return values;

    }

    public static FurnitureType fromJson(String json) throws JSONException {

        JSONObject object = new JSONObject(json);

        FurnitureType result = FurnitureType.parse(object);
        return result;


    }

    // Gibt die Gesamtanzahl der FurnitureTypes
    public static int getCount(Context context) {

        // The count projection yields one row with one number, so the result is read from column 0
        // of the first row.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI,
                CnpContentProvider.getCountRowsProjection(),
                null, null, null);

        cursor.moveToFirst();
        int res = cursor.getInt(0);

        cursor.close();
        return res;
    }

    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null, null, null);

        cursor.moveToFirst();
        // The stored value is taken as seconds and turned into milliseconds for Date. For example,
        // 1500000000 becomes 1500000000000 ms. getLong keeps the product in long range.
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;


    }

    public static int getChangesCount(Context context) {
        // Returns 0 whatever is stored in the table.
        return 0;
    }

    public static FurnitureType getByMOTID(Context context, int motid) {
        // The int id is concatenated into the selection, so the clause is just a number comparison
        // such as "<PRI_ID> = 42".
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI
                , new String[]{"payload"}
                , DbFurnitureType.PRI_ID + " = " + motid
                , null
                , null);

        // With no matching row the caller gets null, the same result as a payload that fails to
        // parse.
        if (cursor.getCount() < 1) return null;

        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            FurnitureType ft = FurnitureType.parse(jsonO);
            return ft;

        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } finally {
            cursor.close();
        }

        return null;


    }


    /**
     * @param context bekommt einen Context
     * @return Liefert eine HashMap<> mit "" Index und ArrayList<Pair<Integer,String>)
     * liefert alphabetisch sortierte Types Items
     */

    public static Map<String, ArrayList<Pair<Integer, String>>> getFurnitureTypeMultiSelectMap(Context context) {

        // Builds group to list of (id, name) pairs, and each list starts with the (-1, "") pair.
        // For example, rows (5, "A", "Chair") and (7, "A", "Desk") give "A" -> [(-1,""),
        // (5,Chair), (7,Desk)], plus the preset "" -> [(-1,"")].
        Pair<Integer, String> emptyPair = new Pair<>(-1, "");
        ArrayList<Pair<Integer, String>> listWithEmpty = new ArrayList<>();
        listWithEmpty.add(emptyPair);

        Map<String, ArrayList<Pair<Integer, String>>> typeItems = new HashMap<>();
        // Rows whose group is "" append to this preset list instead of creating a new one.
        typeItems.put("", listWithEmpty); // Leerer Eintrag für FT ohne gruppe in DB

        // Sorting by nameOrder is what keeps each group's pairs alphabetical after the leading
        // empty pair.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI,
                new String[]{DbFurnitureType.PRI_ID, "furnGroup", "nameOrder"},
                "",
                new String[]{},
                "nameOrder");

        if (cursor.getCount() < 1) return typeItems;
        cursor.moveToFirst();

        try {
            do {
                Integer id = cursor.getInt(0);
                String group = cursor.getString(1);
                String name = cursor.getString(2);

                if (!typeItems.containsKey(group)) {
                    typeItems.put(group, new ArrayList<>());
                    // The same emptyPair instance is shared by every list in the map.
                    typeItems.get(group).add(emptyPair);
                    //add empty (selected) at first place
                }

                typeItems.get(group).add(new Pair<>(id, name));

            } while (cursor.moveToNext());
        } catch (NullPointerException nex) {
            nex.printStackTrace();
        } finally {
            cursor.close();

        }

        return typeItems;
    }


    // Liefert ein ArrayList mit allen FurnitureTypes dieser Gruppe
    public static ArrayList<FurnitureType> getByGroup(Context context, String group) {

        CnpLogger.d(LOG_TAG, "getByGroup");
        ArrayList<FurnitureType> furnitureTypes = new ArrayList<>();


        // The group is a bound argument to LIKE, so "%" or "_" in it act as SQLite wildcards, and
        // ASCII letters match case-insensitively.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI
                , new String[]{"payload"}
                , "furnGroup like ?"
                , new String[]{group}
                , null);

        if (cursor.getCount() < 1) return furnitureTypes;
        cursor.moveToFirst();

        try {

            do {
                JSONObject jsonO = new JSONObject(cursor.getString(0));
                FurnitureType ft = FurnitureType.parse(jsonO);
                furnitureTypes.add(ft);

            } while (cursor.moveToNext());


        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } finally {
            cursor.close();
        }

        return furnitureTypes;
    }

    public static ArrayList<String> getGroups(Context context) {

        CnpLogger.i(LOG_TAG, "getGroups");
        ArrayList<String> groups = new ArrayList<>();


        // Reads the separate group URI and keeps only rows with active = 1. Each row contributes
        // one string in cursor order.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_GROUP_URI
                , new String[]{"furnGroup"}
                , "active = 1"
                , null
                , null);

        if (cursor.getCount() < 1) {
            CnpLogger.d(LOG_TAG, "getGroups empty");
            return groups;
        }
        cursor.moveToFirst();

        try {

            do {
                groups.add(cursor.getString(0));
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }

        return groups;
    }


    // Liefert alle FurnitureTypes in einer Map, nach ID
    public static Map<Integer, FurnitureType> getAll(Context context) {

        // Keyed by the parsed id, so if two rows parse to the same id, the later row replaces the
        // earlier one.
        HashMap<Integer, FurnitureType> furnitureTypes = new HashMap<>();

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI
                , new String[]{"payload"}
                , null
                , null
                , null);

        if (cursor.getCount() < 1) return furnitureTypes;
        cursor.moveToFirst();

        try {

            do {

                JSONObject jsonO = new JSONObject(cursor.getString(0));
                FurnitureType r = FurnitureType.parse(jsonO);
                furnitureTypes.put(r.id, r);

            } while (cursor.moveToNext());


        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        } finally {
            cursor.close();
        }

        return furnitureTypes;
    }

    public static void getTest(Context context) {

        // Runs the query and steps through the rows without reading any column, then closes the
        // cursor. It returns nothing.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI
                , new String[]{DbFurnitureType.PRI_ID, "furnGroup"}
                , null
                , null
                , null);

        cursor.moveToFirst();
        try {
            while (cursor.moveToNext()) {
            }
        } finally {
            cursor.close();
        }
    }

}
