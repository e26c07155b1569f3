/*
 * Bridges place JSON and the place table behind CnpContentProvider.PLACE_URI. Incoming JSON
 * becomes ContentValues through toContentValues, which stores the whole object as payload next to
 * the indexed columns. The lookup methods getFromDb, getByWid and getFromDbForLevel rebuild Place
 * objects by parsing that payload column with Place.parse. Parent links are followed by repeated
 * uuid lookups to build uuid and name paths, and new local places get non-positive ids from
 * getNextNewId. An instance wraps one JSON object and parses it into a Place lazily on the first
 * get call.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Place;
import com.draritro.cnpmobile2.app.db.DbPlaces;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Handles the Place Json-Stuff
 */
public class PlaceHandler {
    /**
     * Numeric codes of a place's type field: toContentValues copies "type" into its column,
     * getFirstLocation filters on TYPE_LOCATION_NODE, and PlaceSelectionTree sorts ancestors into
     * slots by these values.
     */
    public static final int TYPE_LOCATION_NODE    = 1;
    public static final int TYPE_HOUSE_NODE       = 2;
    public static final int TYPE_FLOOR_NODE       = 3;
    public static final int TYPE_ROOM_NODE        = 4;
    public static final int TYPE_PLACE_NODE       = 5;
    public static final int TYPE_FLOOR_ZONE_NODE  = 6;
    public static final int TYPE_CLUSTER_NODE     = 7;
    public static final int TYPE_WING_NODE        = 8;


    public static final String LOG_TAG = "PlaceHandler";
    private final int _wid;
    private Place _place;

    /**
     * Set by get after the first parse attempt whether or not it succeeded, so a payload that
     * failed to parse leaves get returning null without another attempt.
     */
    private boolean _isParsed = false;

    private JSONObject _jsonObj = null;


    /**
     * Reads one JSON object from the stream and takes WID from it at once; getInt throws
     * JSONException if WID is missing or not convertible to an int, so a bad entry fails here
     * rather than in get.
     */
    public PlaceHandler(JsonReader in) throws IOException, JSONException {
        _isParsed   = false;
        _jsonObj    = JsonHelper.readJSONObject(in);
        _wid        = _jsonObj.getInt("WID");
    }

    /**
     * Keeps a reference to the given object rather than a copy, so later changes to jo_furn show
     * up in getPayload, and in get if it has not run yet.
     */
    public PlaceHandler(JSONObject jo_furn) throws JSONException {
        _wid         = jo_furn.getInt("WID");
        _jsonObj     = jo_furn;
        _isParsed    = false;
    }

    /**
     * Parses on the first call and caches the result; later calls return the same Place instance
     * even if the JSON object changed in the meantime.
     */
    public Place get() {
        if(!_isParsed) {
            _parse();
            _isParsed = true;
        }
        return _place;
    }

    /**
     * Serializes the wrapped JSON object on each call and does not need get to have run.
     */
    public String  getPayload() {
        return _jsonObj.toString();
    }

    private void _parse() {
        try {
            if(_jsonObj == null) {
                _fetchPayload();
            }
            _place = Place.parse(_jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void _fetchPayload() {
    }

    /**
     * Builds the row for one place: each key read with getInt, getString or getLong must be
     * present or JSONException is thrown, while changed defaults to false through optBoolean. The
     * full object is also stored as payload, which the lookup methods later parse.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues cv        = new ContentValues();
        JSONObject payload      = JsonHelper.readJSONObject(in);
        cv.put(DbPlaces.PRI_ID,     payload.getInt("WID"));
        cv.put("uuid",              payload.getString("uuid"));
        cv.put("active",            payload.getInt("active"));
        cv.put("lastChange",        payload.getLong("timestampU"));
        cv.put("parentUuid",        payload.getString("parentUuid"));
        cv.put("map_level",         payload.getString("mapLevel"));
        cv.put("path",              payload.getString("path"));
        cv.put("type",              payload.getInt("type"));
        // The fallback getString("name") is evaluated before optString runs, so name must exist
        // even when renderName is set; e.g. renderName "Lab 2" with name "L2" stores "Lab 2", and
        // with renderName absent stores "L2".
        cv.put("name",              payload.optString("renderName",  payload.getString("name")));
        cv.put("changed",           payload.optBoolean("changed"));
        cv.put("payload",           payload.toString());
        return cv;
    }

    /**
     * Looks up the row by uuid and parses its payload; returns null when no row matches or the
     * payload is not valid JSON, and uses only the first row if several match.
     */
    public static Place getFromDb(Context context, UUID uuid) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                new String[] {"payload"},
                "uuid = ?",
                new String[] {uuid.toString()}, null);
        if(cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        Place po;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            po  = Place.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return po;
    }

    /**
     * Same lookup as getFromDb but keyed on the primary id column, with the id written into the
     * selection string and an empty argument array.
     */
    public static Place getByWid(Context context, long wid) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                new String[] {"payload"},
                DbPlaces.PRI_ID + " = " + wid + " ",
                new String[] {}, null);
        if(cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        Place po;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            po  = Place.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return po;
    }

    /**
     * Collects every place whose map_level equals mapLevel, in provider order; no match gives an
     * empty list.
     */
    public static ArrayList<Place> getFromDbForLevel(Context context, String mapLevel) {
        ArrayList<Place> places = new ArrayList<Place>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                new String[] {"payload"},
                "map_level = ?",
                new String[] {mapLevel}, null);
        if(cursor.getCount() < 1) {
            return places;
        }
        cursor.moveToFirst();
        try {
            do {
                JSONObject jsonO = new JSONObject(cursor.getString(0));
                places.add(Place.parse(jsonO));
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<Place>();
        } finally {
            cursor.close();
        }
        return places;
    }

    /**
     * Reads the row count from the first column of the provider's count projection, expecting one
     * result row.
     */
    public static int getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null, null);
        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }


    /**
     * Sorting by the primary id makes this the active location node with the lowest id; returns
     * its uuid, or null when there is none.
     */
    public static UUID getFirstLocation(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                new String[] {"uuid"},
                "type= " + TYPE_LOCATION_NODE + " AND " +
                        "active=1 ",
                null,
                DbPlaces.PRI_ID);
        cursor.moveToFirst();
        if(cursor.getCount() > 0) {
            UUID res = UUID.fromString(cursor.getString(0));
            cursor.close();
            return res;
        }
        return null;
    }

    public static Date getLastChange(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                CnpContentProvider.getLastChangeRowsProjection( "lastChange"),
                null,
                null,
                null);
        cursor.moveToFirst();
        // The stored lastChange is read as seconds and scaled by 1000 into the milliseconds Date
        // expects, e.g. 1700 becomes 1,700,000 ms.
        Date d = new Date( cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Counts rows whose changed column is above zero; only the cursor's row count is used, not the
     * selected columns.
     */
    public static int getChangesCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                new String[] {"uuid","payload"},
                " changed > 0 ",
                null,
                DbPlaces.PRI_ID);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Two lookups: the place by uuid, then its parent by the stored parentUuid, returning the
     * parent's renderName.
     */
    public static String getParentName(Context context, UUID uuid) {
        Place place         = getFromDb(context, uuid);
        Place parentPlace   = getFromDb(context, place.parentUuid);
        return              parentPlace.renderName;
    }

    /**
     * Walks upward with one getFromDb call per ancestor, prepending each uuid, until a place's
     * parentUuid equals the empty constant; for C under B under root A it returns "A|B|C|".
     */
    public static String getUuidPath(Context context, Place place) {
        Place p1    = place.clone();
        UUID empty  = UUID.fromString("00000000-0000-0000-0000-000000000000");
        String path = p1.uuid + "|";
        while(!p1.parentUuid.equals(empty)) {
            p1      = getFromDb(context, p1.parentUuid);
            path    = p1.uuid + "|" + path;
        }
        return path;
    }

    /**
     * Same upward walk as getUuidPath, but joins renderName values with "#" and has no trailing
     * separator, so the chain above gives "A#B#C".
     */
    public static String getReadablePath(Context context, Place place) {
        Place p1    = place.clone();
        UUID empty  = UUID.fromString("00000000-0000-0000-0000-000000000000");
        String path = "" + p1.renderName;
        while(!p1.parentUuid.equals(empty)) {
            p1      = getFromDb(context, p1.parentUuid);
            path    = p1.renderName + "#" + path;
        }
        return path;

    }

    public static long getNextNewId(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                CnpContentProvider.getLowestIdProjection(DbPlaces.PRI_ID),
                null,
                null,
                null);

        cursor.moveToFirst();
        if( cursor.getCount() < 1) {
            return -1;
        }
        long i = cursor.getLong(0);
        cursor.close();
        // locally created places get negative ids, counting down from the lowest one
        if (i <= 0) {
            return  i - 1;
        }
        return  -1;

    }

    /**
     * Builds an unsaved child of parentPlace with a random uuid and the next local id narrowed to
     * int. It inherits symbol, groupAdm, mapLevel and mapColor from the parent, extends the
     * parent's path with "|" and its own uuid, and takes the current time in milliseconds; pass it
     * to saveNew to store it.
     */
    public static Place newSubPlaceObj(Context context, Place parentPlace, int newType, String newName) {
        UUID newUuid    = UUID.randomUUID();
        int wid         = (int) getNextNewId(context);
        return new Place(wid, newUuid, 1,
                new Date().getTime(),
                parentPlace.uuid,
                parentPlace.path + "|" + newUuid,
                newName, newName,
                1,  newType, 0, parentPlace.symbol, parentPlace.groupAdm,
                parentPlace.mapLevel, parentPlace.mapColor, 0, 0, "", true, true);
    }

    /**
     * Inserts the place as a new row using Place.toContentValues, not the JSON-based
     * toContentValues above.
     */
    public static void saveNew(Context context, Place place) {
            Uri uri = CnpContentProvider.PLACE_URI;
            context.getContentResolver().insert(uri, Place.toContentValues(place));
    }

    /**
     * Maps each changed place's uuid to its parsed payload; rows whose payload fails to parse are
     * skipped while the rest are kept, and no changed rows gives an empty object.
     */
    public static JSONObject getChangesAsJson(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                new String[] {"uuid","payload"},
                " changed > 0 ",
                null,
                DbPlaces.PRI_ID);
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

    /**
     * Same seconds-to-Date conversion as getLastChange, limited to rows whose changed flag is
     * zero.
     */
    public static Date getLastChangeServer(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.PLACE_URI,
                CnpContentProvider.getLastChangeRowsProjection( "lastChange"),
                "changed= 0",
                null,
                null);
        cursor.moveToFirst();
        Date d = new Date( cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Fetches the stored path through the uuid-specific URI and turns its "#" separators into " /
     * ". A segment starting with a space produces " /  " and the text is cut there, so "Site#Hall#
     * B" becomes "Site / Hall". Returns an empty string when no row is found.
     */
    public static String printPlacePath(Context context, UUID uuid) {
        Uri uri = CnpContentProvider.PLACE_URI.buildUpon().appendPath(uuid.toString()).build();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"path"}, null,null, null);
        String wpPath = "";
        if(cursor != null && cursor.moveToFirst()) {
            wpPath  = cursor.getString(0);
            wpPath  = wpPath.replace("#", " / ");
            int idx = wpPath.indexOf(" /  ");
            if(idx != -1) {
                wpPath = wpPath.substring(0, idx);
            }
            cursor.close();
        }
        CnpLogger.i(LOG_TAG, "WPPATH = " + wpPath);
        return wpPath;
    }
}
