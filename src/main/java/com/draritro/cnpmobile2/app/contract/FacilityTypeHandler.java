/*
 * Turns facility-type JSON from a reader into content-provider rows, and reads those rows back
 * from FACILITY_TYPE_URI as FacilityType objects. The writer stores a few columns for filtering
 * and sorting, plus the whole JSON text in "payload". The lookup methods select "payload" and
 * rebuild each object with FacilityType.parse. Results come back as a single item, a map by id, a
 * list ordered by renderNameOrder, or groups keyed by the renderPreFilter_translate column.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;
import android.util.Pair;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;
import com.draritro.cnpmobile2.app.db.DbFacilityType;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityTypeHandler {
    private final static String LOG_TAG = "FacilityTypeHandler";

    /**
     * @param in jsonreader, should be on the start of the object
     * @return a contentValues obj containing date for one row
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues cv = new ContentValues();

        // Consumes one complete JSON object, so the reader must sit at that object's start;
        // afterwards it sits just past the object.
        JSONObject payload = JsonHelper.readJSONObject(in);
        CnpLogger.d(LOG_TAG, "toContentValues payload: " + payload);

        cv.put(DbFacilityType.PRI_ID, payload.getInt("FATID"));
        // Parsing and reprinting the uuid gives it a uniform text form, and a malformed value
        // throws IllegalArgumentException before any row is built.
        cv.put("uuid", UUID.fromString(payload.getString("uuid")).toString());
        cv.put("active", payload.getInt("active"));
        cv.put("renderNameOrder", payload.getInt("renderNameOrder"));
        cv.put("name", payload.getString("name"));
        // The JSON key renderPreFilter is stored under renderPreFilter_translate, the column the
        // two multimap methods group by.
        cv.put("renderPreFilter_translate", payload.getString("renderPreFilter"));
        // The JSON key is lastChanged but the column is lastChange, which getLastChange reads back
        // as seconds.
        cv.put("lastChange", payload.getLong("lastChanged"));
        // Every row written from this JSON gets changed set to 0.
        cv.put("changed", 0);
        // The full JSON is kept so the readers can rebuild a complete FacilityType from this one
        // column.
        cv.put("payload", payload.toString());

        return cv;
    }

    public static FacilityType fromJson(String jsonString) throws JSONException {
        return FacilityType.parse(new JSONObject(jsonString));
    }

    /**
     * Reads the first column of the single row produced by the provider's count projection.
     */
    public static int getCount(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                CnpContentProvider.getCountRowsProjection(), null, null, null);
        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // The stored value is treated as seconds and scaled to the milliseconds Date expects, e.g.
        // 60 becomes 60000 ms.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();

        return d;
    }

    public static int getChangesCount(Context cxt) {
        // Always returns 0 without querying.
        return 0;
    }

    /**
     * The int id is written straight into the selection text, e.g. FATID 7 gives "<PRI_ID> = 7".
     */
    public static FacilityType getByFATID(Context cxt, int FATID) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                new String[]{"payload"},
                DbFacilityType.PRI_ID + " = " + FATID, null, null);

        // No matching row returns null.
        if (cursor.getCount() < 1) {
            return null;
        }

        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));

            // The finally block still closes the cursor after the parsed object has been built for
            // return.
            return FacilityType.parse(jsonO);

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        // Reached only when the stored payload is not valid JSON.
        return null;
    }

    public static Map<Integer, FacilityType> getAll(Context ctx) {

        HashMap<Integer, FacilityType> facilityTypes = new HashMap<>();
        Cursor cursor = ctx.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                new String[]{"payload"}, null, null, null);

        // A null cursor or no rows gives an empty map.
        if (cursor == null || cursor.getCount() < 1) {
            return facilityTypes;
        }

        cursor.moveToFirst();

        // One unparsable payload ends the loop, and the map keeps the entries read before it.
        try {
            do {

                JSONObject jsonO = new JSONObject(cursor.getString(0));
                FacilityType ft = FacilityType.parse(jsonO);
                // Keyed by the parsed id, so a later row with the same id replaces an earlier one.
                facilityTypes.put(ft.id, ft);

            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return facilityTypes;
    }

    public static List<FacilityType> getListByOrder(Context ctx) {
        List<FacilityType> facilityTypes = new ArrayList<FacilityType>();
        // Only rows with active = 1, in ascending renderNameOrder.
        Cursor cursor = ctx.getContentResolver().query(
                CnpContentProvider.FACILITY_TYPE_URI,
                new String[]{"payload"}, " active = 1 ", null,
                "renderNameOrder");

        if (cursor == null || cursor.getCount() < 1) {
            return facilityTypes;
        }

        cursor.moveToFirst();

        try {
            do {

                JSONObject jsonO = new JSONObject(cursor.getString(0));
                FacilityType ft = FacilityType.parse(jsonO);

                facilityTypes.add(ft);

            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return facilityTypes;
    }

    /**
     * Walks over the id rows without reading any value, then closes the cursor.
     */
    public static void getTest(Context cxt) {
        Cursor cursor = cxt.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                new String[]{DbFacilityType.PRI_ID}, null, null, null);

        cursor.moveToFirst();

        try {
            while (cursor.moveToNext()) ;
        } finally {
            cursor.close();
        }
    }

    /**
     * Gibt eine Multimap mit allen Facilitytypes (ohne Gruppen), aufgeteilt nach renderPreFilter_translate.
     */
    public static Map<String, ArrayList<FacilityType>> getFacilityTypeMultiMap(Context context) {
        Map<String, ArrayList<FacilityType>> typeItems = new HashMap<>();

        // An empty selection returns all rows, and sorting by renderNameOrder keeps each group's
        // list in that order.
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                new String[]{DbFacilityType.PRI_ID, "renderPreFilter_translate", "payload"}, "",
                new String[]{}, "renderNameOrder");

        if (cursor.getCount() < 1) {
            return typeItems;
        }
        cursor.moveToFirst();

        try {
            do {
                String type = cursor.getString(1);
                FacilityType facilityType = FacilityTypeHandler.fromJson(cursor.getString(2));
                // A key is created for every prefilter value seen, even when all its types are
                // groups, so a key can map to an empty list.
                if (!typeItems.containsKey(type)) {
                    typeItems.put(type, new ArrayList<FacilityType>());
                }
                // Group entries are left out of the lists.
                if (facilityType.isGroup == false) {
                    typeItems.get(type).add(facilityType);
                }
            } while (cursor.moveToNext());

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return typeItems;
    }

    /**
     * Retourniert eine Multimap mit einem synthetischen Eintrag pro preFilterGroup.
     * Der keine facilityType hat eintrag (-1, "") wird immer in liste eingefügt
     **/
    public static Map<String, ArrayList<Pair<Integer, String>>> getFacilityTypeMultiSelectMap(Context context) {
        // One shared (-1, "") pair is placed at the head of every list.
        final Pair<Integer, String> emptyPair = new Pair<>(-1, "");
        final ArrayList<Pair<Integer, String>> listWithEmpty = new ArrayList<>();
        listWithEmpty.add(emptyPair);

        Map<String, ArrayList<Pair<Integer, String>>> typeItems = new HashMap<>();
        // The "" key is always present; if rows also have an empty prefilter, their pairs are
        // appended after the empty pair in this same list.
        typeItems.put("", listWithEmpty);

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FACILITY_TYPE_URI,
                new String[]{DbFacilityType.PRI_ID, "renderPreFilter_translate", "payload"}, "",
                new String[]{}, "renderNameOrder");

        if (cursor.getCount() < 1) {
            return typeItems;
        }
        cursor.moveToFirst();

        try {
            do {
                String type = cursor.getString(1);
                FacilityType facilityType = FacilityTypeHandler.fromJson(cursor.getString(2));
                if (!typeItems.containsKey(type)) {
                    typeItems.put(type, new ArrayList<Pair<Integer, String>>());
                    // A new group starts with the empty pair, e.g. group "A" holding types 3 and 5
                    // becomes [(-1,""), (3, name3), (5, name5)].
                    typeItems.get(type).add(emptyPair);
                }
                // Unlike getFacilityTypeMultiMap, group entries are not filtered out here.
                typeItems.get(type).add(new Pair<>(facilityType.id, facilityType.renderName));
            } while (cursor.moveToNext());

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return typeItems;
    }
}
