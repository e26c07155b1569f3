/*
 * Stores and queries check-tree points through CnpContentProvider at CHECKTREE_POINT_URI, where
 * each row keeps a few filter columns plus the full JSON payload. Server JSON enters through
 * toContentValues with changed set to 0, while a handler instance wraps one JSON object and parses
 * it into a CheckTreePoint only when first asked. Query methods filter rows by workplace, check,
 * block, status and active flags, then rebuild CheckTreePoint objects from the payload column.
 * Write methods either create points with negative ids from getNextNewId or read-modify-write
 * existing points via getByUuid, and getChangesAsJson and getChangesCount report rows whose
 * changed column is above zero.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreePoint;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreeSetup;
import com.draritro.cnpmobile2.app.db.DbCheckTreePoint;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTreePointHandler {
    private final static String LOG_TAG = "WpCheckTreePoint";


    /**
     * Filled by the first call to get and then reused; it stays null if the payload cannot be
     * parsed.
     */
    private CheckTreePoint _CheckTreePoint;
    /**
     * Read eagerly from the "id" member in both constructors, so a payload without an integer "id"
     * fails at construction with JSONException.
     */
    private final int _id;
    private boolean _isParsed = false;
    private JSONObject _jsonObj = null;


    /**
     * Consumes exactly one JSON object from the reader via JsonHelper and keeps it unparsed until
     * get is called.
     */
    public CheckTreePointHandler(JsonReader in) throws IOException, JSONException {
        _isParsed = false;

        JSONObject payload = JsonHelper.readJSONObject(in);

        _id = payload.getInt("id");
        _jsonObj = payload;
    }

    public CheckTreePointHandler(JSONObject jo_furn) throws JSONException {

        _id = jo_furn.getInt("id");
        _jsonObj = jo_furn;

        _isParsed = false;


    }

    /**
     * Parsing happens once: _isParsed is set even when _parse swallowed a JSONException, so after
     * a failed parse every later call returns null without retrying.
     */
    public CheckTreePoint get(){
        if(!_isParsed) {
            _parse();
            _isParsed = true;
        }
        return _CheckTreePoint;
    }
    public String getPayload(){
        return _jsonObj.toString();
    }

    private void _parse() {
        try {
            // Both constructors assign _jsonObj, so this branch is not reached for objects built
            // through them.
            if(_jsonObj==null){
                _fetchPayload();
            }
            _CheckTreePoint = CheckTreePoint.parse(_jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void _fetchPayload() {

    }

    /**
     * Builds a row directly from server JSON without creating a CheckTreePoint; each getX call
     * throws JSONException when its member is missing, so a record lacking any required field is
     * rejected as a whole.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        JSONObject payload = JsonHelper.readJSONObject(in);

        final ContentValues values = new ContentValues();
        values.put(DbCheckTreePoint.PRI_ID, payload.getInt("id"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active", payload.getInt("active"));
        values.put("instance", payload.getString("instance"));

        // The server field lastChangeU is stored as lastChange; getLastChange and
        // getLastChangeServer multiply it by 1000, so it is handled as seconds.
        values.put("lastChange", payload.getLong("lastChangeU"));

        // Only workplaceUuid and checkUuid are optional; a missing value is stored as the all-zero
        // UUID string rather than left out of the row.
        values.put("workplaceUuid", payload.optString("workplaceUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("checkUuid", payload.optString("checkUuid", "00000000-0000-0000-0000-000000000000"));

        values.put("typeUuid", payload.getString("typeUuid"));
        values.put("moduleUuid", payload.getString("moduleUuid"));
        values.put("blockUuid", payload.getString("blockUuid"));
        values.put("blockInstance", payload.getString("blockInstance"));

        values.put("rank", payload.getLong("rank"));
        values.put("status", payload.getLong("status"));

        // Rows written from server data start with changed 0, which keeps them out of
        // getChangesCount and getChangesAsJson and inside getLastChangeServer.
        values.put("changed", 0);


        // The complete object is kept so query methods can rebuild a full CheckTreePoint from this
        // one column.
        values.put("payload", payload.toString());

        return values;

    }
    /*
        #--- from String
     */
    public static CheckTreePoint fromJson(String string) throws JSONException {
        // Parses a standalone JSON string without wrapping it in a handler; malformed text raises
        // JSONException to the caller.
        return CheckTreePoint.parse(new JSONObject(string));
    }



    /*
        # helper methods
     */

    /**
     * returns the count of all stored Payload
     * @param context
     * @return int count
     */
    public static int getCount (Context context){
        // The provider's count projection yields a single row whose first column holds the count.
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);
        cursor.moveToFirst();
        final int res = cursor.getInt(0);
        cursor.close();

        return res;
    }
    /**
     * returns TimeStamp of last stored Payload
     * @param context
     * @return Date object
     */
    public static Date getLastChange (Context context){
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // The stored value is in seconds while Date expects milliseconds, so a stored 1500 becomes
        // new Date(1500000).
        final Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();

        return d;
    }
    /* 
        # Modify
     */

    /**
     * returns the count of locally changed entries
     * @param context
     * @return int count
     */
    public static int getChangesCount (Context context){
        // Only the number of matching rows is used; the projection and sort order do not affect
        // the result.
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{ "uuid", "payload"}
                , " changed > 0 "
                , null
                , DbCheckTreePoint.PRI_ID);
        int cnt =cursor.getCount();
        cursor.close();

        return cnt;
    }
    public static long getNextNewId (Context context){
        // Reads the single value produced by getLowestIdProjection over the primary id column.
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI, CnpContentProvider.getLowestIdProjection( DbCheckTreePoint.PRI_ID), null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() < 1)
            return -1;
        final long i = cursor.getLong(0);
        cursor.close();

        // New local ids are always negative and below every existing non-positive id: a lowest id
        // of 42 gives -1, 0 gives -1, and -3 gives -4, so local rows never reuse a positive server
        // id.
        return i<=0 ? (i - 1): -1;
    }


    /*
    *  returns changed stored data
    * @param context
    * @return JSONObject keyed by uuid
     */
    public static JSONObject getChangesAsJson(Context context) {
        // Same selection as getChangesCount, so the number of keys here matches that count unless
        // payloads fail to parse or uuids repeat.
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{ "uuid", "payload"}
                , " changed > 0 "
                , null
                , DbCheckTreePoint.PRI_ID);
        // No changes gives an empty object.
        if(cursor.getCount() <1) {
            cursor.close();
            return new JSONObject();
        }

       final JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0));
                // Keys are row uuids and values are the parsed payloads; a row whose payload is
                // not valid JSON is logged and skipped, and a repeated uuid overwrites the earlier
                // entry.
                result.put(cursor.getString(0),new JSONObject(cursor.getString(1)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        cursor.close();

        return result;
    }
    /**
     * returns TimeStamp of last stored Payload
     * @param context
     * @return Date object
     */
    public static Date getLastChangeServer (Context context){
        // Unlike getLastChange this only considers rows with changed 0, i.e. values as received
        // from the server rather than local edits.
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), "changed= 0", null, null);
        cursor.moveToFirst();
        final Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();

        return d;
    }

    /*
        ------------------------------------------------------
                  CheckTreePoint Module View CURSOR
        ------------------------------------------------------
     */
    public static UUID getWpTypeUuid(Context context, UUID placeUuid) {
        // No sort order is given, so when several active rows match, which row supplies the result
        // depends on the provider's default ordering.
        final Cursor cursor =context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{ "typeUuid" }
                , "active > 0  AND status < 5  AND workplaceUuid= ?"
                , new String[]{ placeUuid.toString()}
                , null);

        cursor.moveToFirst();

        // A place with no active point whose status is below 5 yields null rather than an
        // exception.
        if (cursor.getCount() < 1) {
            return null;
        }
        CnpLogger.i(LOG_TAG, "Found Points for this UUID=`" + placeUuid.toString()+"`  =>" + cursor.getCount() + " first="+ cursor.getString(0));

        // UUID.fromString throws IllegalArgumentException if the stored typeUuid is not a valid
        // UUID string.
        final UUID res = UUID.fromString(cursor.getString(0));
        cursor.close();

        return res;
    }

    public static UUID getWpCheckUuid(Context context, UUID placeUuid) {
        // Same filter as getWpTypeUuid but returns the checkUuid column; for rows from
        // toContentValues without a checkUuid this is the all-zero UUID.
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{ "checkUuid" }
                , "active > 0  AND status < 5  AND workplaceUuid= ?"
                , new String[]{ placeUuid.toString()}
                , null);

        cursor.moveToFirst();

        if (cursor.getCount() < 1) {
            return null;
        }
        CnpLogger.i(LOG_TAG, "Found Points for this UUID=`" + placeUuid.toString()+"`  =>" + cursor.getCount()+ " first="+ cursor.getString(0));

        final UUID res = UUID.fromString(cursor.getString(0));
        cursor.close();

        return res;
    }

    /*
       ------------------------------------------------------
                 CheckTreePoint Single Point CURSOR
       ------------------------------------------------------
    */

    public static CheckTreePoint getByUuid(Context context, UUID uuid) {
        CheckTreePoint point = null;
        // The uuid is appended as a path segment, so the provider selects the row and no selection
        // string is passed.
        final Uri uri = CnpContentProvider.CHECKTREE_POINT_URI.buildUpon().appendPath( uuid.toString()).build();
        final Cursor cursor =context.getContentResolver().query(uri
                , new String[]{ "payload" }
                , null
                , null
                , null);
        if(cursor.getCount() < 1)
            return null;
        cursor.moveToFirst();
        try {
             // Returns null both when no row exists and when the payload is not valid JSON, so
             // callers must handle null.
             point = CheckTreePoint.parse(new JSONObject(cursor.getString(0)));
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }

        return point;
    }

    public static long getFirstImageByUuid(Context context, UUID uuid) {
        // Requires that a point with this uuid exists and parses, because getByUuid returns null
        // otherwise and firstImgId is read directly.
        CheckTreePoint point = getByUuid(context, uuid);
        return point.firstImgId;
    }

    /*
       ------------------------------------------------------
              CheckTreePoint BLOCK SELECTION CURSOR
       ------------------------------------------------------
    */

    public static Map<UUID, UUID> getBlocks(Context context, UUID placeUuid) {
        // Maps each blockInstance to its blockUuid for the place, using only active rows with
        // status below 5.
        final Map<UUID, UUID> result = new HashMap<UUID, UUID>(){};

        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{"payload" }
                , "active > 0  AND status < 5   AND workplaceUuid= ? "
                , new String[]{placeUuid.toString()}
                , "rank ASC");

        if(cursor.getCount() < 1)
            return result;

        CheckTreePoint newElm;
        cursor.moveToFirst();
        do {
            try {
                newElm = CheckTreePoint.parse(new JSONObject(cursor.getString(0)));
                // Rows carrying the all-zero blockUuid, such as the type row written by setType,
                // are left out; continue in a do-while still runs moveToNext, so the loop
                // advances.
                if(newElm.blockUuid.equals("00000000-0000-0000-0000-000000000000"))
                    continue;
                // Rows come in rank order, so when an instance repeats the last row's blockUuid
                // wins.
                result.put( UUID.fromString(newElm.blockInstance), UUID.fromString(newElm.blockUuid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();
        return result;
    }


    public static List<UUID> getBlockList(Context context, UUID placeUuid) {
        // Returns distinct blockInstance values in the rank order of their first appearance; the
        // map only serves as a seen-set.
        final List<UUID> result = new ArrayList<UUID>(){};
        final Map<UUID, UUID> blocks = new HashMap<UUID, UUID>(){};
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{"payload" }
                , "active > 0  AND status < 5  AND workplaceUuid= ? "
                , new String[]{placeUuid.toString()}
                , "rank ASC");

        if(cursor.getCount() < 1)
            return result;

        CheckTreePoint newElm;
        cursor.moveToFirst();
        do {
            try {
                newElm = CheckTreePoint.parse(new JSONObject(cursor.getString(0)));
                // Example: rows with instances X, Y, X (in rank order) produce [X, Y], because the
                // second X is already in blocks.
                if(!newElm.blockUuid.equals("00000000-0000-0000-0000-000000000000")
                        && !blocks.containsKey(UUID.fromString(newElm.blockInstance))){
                    result.add(UUID.fromString(newElm.blockInstance));
                }
                // This runs for skipped all-zero rows too, so their instance is also recorded as
                // seen.
                blocks.put( UUID.fromString(newElm.blockInstance), UUID.fromString(newElm.blockUuid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();
        return result;


    }

    public static List<CheckTreePoint> getBlockPoints(Context context, UUID placeUuid, UUID blockUuid, UUID blockInstance) {
        final ArrayList<CheckTreePoint> result =  new ArrayList<CheckTreePoint>(){};

        // All five conditions must match, so points of the same block type in another instance are
        // excluded.
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{"payload" }
                , "active > 0 AND workplaceUuid= ? AND status < 5 AND blockUuid= ? AND blockInstance= ? "
                , new String[]{   placeUuid.toString(),blockUuid.toString(), blockInstance.toString()}
                , "rank ASC");

        if(cursor.getCount() < 1)
            return result;

        CheckTreePoint newElm;
        cursor.moveToFirst();
        do {
            try {
                newElm = CheckTreePoint.parse(new JSONObject(cursor.getString(0)));
                result.add(newElm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();
        return result;

    }

    public static List<CheckTreePoint> getPointsByCheck(Context context, UUID checkUuid) {
        final ArrayList<CheckTreePoint> result =  new ArrayList<CheckTreePoint>(){};

        // Selects by check only, without workplace or status filters, so points of any status are
        // returned; setStatus depends on this to reach every point of the check.
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{"payload" }
                , "active > 0 AND checkUuid= ? "
                , new String[]{   checkUuid.toString()}
                , "rank ASC");

        if(cursor.getCount() < 1)
            return result;

        CheckTreePoint newElm;
        cursor.moveToFirst();
        do {
            try {
                newElm = CheckTreePoint.parse(new JSONObject(cursor.getString(0)));
                result.add(newElm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();
        return result;

    }


    /*
     * ---------------------------------------------
     * INSERT UPDATE METHODS
     * ---------------------------------------------
     *
     */
    public static void setValueByUuid(Context context, UUID uuid, String value) {
        CheckTreePoint point = getByUuid(context, uuid);
        // Read-modify-write: the current stored state is loaded first so the update keeps all
        // other fields; a missing uuid leaves point null here.
        point = CheckTreePoint.setValue(point, value);

        Uri uri = CnpContentProvider.CHECKTREE_POINT_URI.buildUpon().appendPath( point.uuid.toString()).build();

        // The empty selection and empty argument array leave row targeting to the uuid path
        // segment of the uri.
        context.getContentResolver().update(  uri , CheckTreePoint.toContentValues(point), "", new String[0]);


    }
    public static void setFirstImageByUuid(Context context, UUID uuid, long firstImage) {
        CheckTreePoint point = getByUuid(context, uuid);
        // Same read-modify-write pattern as setValueByUuid, changing only the first image id.
        point = CheckTreePoint.setFirstImgId(point, firstImage);

        Uri uri = CnpContentProvider.CHECKTREE_POINT_URI.buildUpon().appendPath( point.uuid.toString()).build();

        context.getContentResolver().update( uri, CheckTreePoint.toContentValues(point), "", new String[0]);

    }


    public static void addNewBlock(Context context, UUID placeUuid, UUID checkUuid, UUID blockUuid) {
        addNewBlock(context, placeUuid, checkUuid, blockUuid, false);
    }

    public static void addNewBlock(Context context, UUID placeUuid
            , UUID checkUuid, UUID blockUuid, boolean isMain) {

        // Creates one point per module configured for the block type, each with a fresh uuid.
        List<CheckTreeSetup> moduleList = CheckTreeSetupHandler.getBlockModules(context, blockUuid);
        // All points created by one call share this instance; a main block always uses the fixed
        // MAIN_BLOCK_UUID, while other blocks get a random instance so the same block type can be
        // added more than once.
        UUID blockInstance = isMain ? CheckTreePoint.MAIN_BLOCK_UUID : UUID.randomUUID();
        for(int i =0; i < moduleList.size(); i++){
            CheckTreeSetup s = moduleList.get(i);
            UUID newUuid = UUID.randomUUID();
            // getNextNewId runs after the previous iteration's insert, so ids keep decreasing:
            // with only positive ids stored, the first module gets -1 and the next -2.
            CheckTreePoint newWCP = new CheckTreePoint(
                    CheckTreePointHandler.getNextNewId(context),
                    newUuid,
                    1,
                    0,
                    s.instance,
                    s.rank,
                    new Date().getTime() / 1000,  // Referenz
                    new Date().getTime() / 1000,  // changedAt
                    0,
                    0,
                    placeUuid.toString(),
                    checkUuid.toString(),
                    s.typeUuid,
                    s.blockUuid,
                    blockInstance.toString(),
                    s.uuid.toString(), "",
                    "WpCheckTree|" + newUuid,
                    0, "",
                    true,
                    true);
            Uri uri = CnpContentProvider.CHECKTREE_POINT_URI;
            // Inserted one at a time, which is what lets the following getNextNewId call see the
            // id just written.
            context.getContentResolver().insert(uri, CheckTreePoint.toContentValues(newWCP));
        }
    }

    public static void setType(Context context, UUID placeUuid, UUID checkUuid, UUID typeUuid) {
        // Writes one type point with rank 0 and all-zero block fields, then the main block's
        // module points if the type defines a main block.
        UUID newUuid = UUID.randomUUID();
        // Both setup lookups happen before any insert, so a failure in them leaves nothing
        // written.
        String instance = CheckTreeSetupHandler.getInstanceByType(context, typeUuid);
        UUID mainBlockUuid = CheckTreeSetupHandler.getMainBlockByType(context, typeUuid);
        CheckTreePoint newWCP = new CheckTreePoint(
                CheckTreePointHandler.getNextNewId(context),
                newUuid,
                1,
                0,
                instance,
                0,
                new Date().getTime() / 1000,  // Referenz
                new Date().getTime() / 1000,  // changedAt
                0,
                0,
                placeUuid.toString(),
                checkUuid.toString(),
                typeUuid.toString(),
                "00000000-0000-0000-0000-000000000000",
                "00000000-0000-0000-0000-000000000000",
                "00000000-0000-0000-0000-000000000000", "",
                "WpCheckTree|" + newUuid,
                0, "",
                true,
                true);
        Uri uri = CnpContentProvider.CHECKTREE_POINT_URI;
        context.getContentResolver().insert(uri, CheckTreePoint.toContentValues(newWCP));

        // A null main block means the type has no main block, and only the type point is stored.
        if(mainBlockUuid != null)
            addNewBlock(context, placeUuid, checkUuid, mainBlockUuid, true);
    }

    public static void setStatus(Context context, UUID checkUuid, int status) {
        // Every point of the check is updated one by one, each through its own uuid uri, with no
        // transaction across them.
        List<CheckTreePoint> points  = getPointsByCheck(context, checkUuid);
        CheckTreePoint point;
        for(int i =0; i<points.size(); i++){
            point = CheckTreePoint.setStatus(points.get(i), status);
            Uri uri = CnpContentProvider.CHECKTREE_POINT_URI.buildUpon().appendPath( point.uuid.toString()).build();
            context.getContentResolver().update(uri, CheckTreePoint.toContentValues(point), "", new String[0]);
        }

    }

    // returns the date of the latest closed check (status 9) at the place, or "---" if none
    public static String getLastClosedCheckText(Context context, UUID placeUuid) {
        // Rows are ordered newest first, so only the first row is used.
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.CHECKTREE_POINT_URI
                , new String[]{"payload", "lastChange" }
                , "active > 0  AND status= 9  AND workplaceUuid= ? "
                , new String[]{placeUuid.toString()}
                ,  "lastChange DESC");

        if(cursor.getCount() < 1)
            return "---";
        // Stays empty if the newest payload cannot be parsed, so callers can get "" as well as
        // "---".
        String result = "";
        CheckTreePoint newElm;
        cursor.moveToFirst();
        try {
            newElm = CheckTreePoint.parse(new JSONObject(cursor.getString(0)));
            // Uses lastChanged from the parsed payload rather than the lastChange column, scaled
            // from seconds to milliseconds and formatted with the device's default date-time
            // format.
            result = DateFormat.getDateTimeInstance().format( new Date(newElm.lastChanged  * 1000L));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();
        return result;
    }
}
