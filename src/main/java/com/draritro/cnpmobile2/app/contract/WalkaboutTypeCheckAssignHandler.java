/*
 * Stores and looks up which check type applies to which facility or place within a walkabout type,
 * backed by the content provider at WALKABOUT_TYPE_CHECK_ASSIGN_URI. Each row keeps the filter
 * columns atId, acpId, faId and wid beside the full server JSON in payload. getChecks and
 * getPlaceChecks rebuild WalkaboutTypeCheckAssign objects from payload for active rows.
 * getCheckTypeForFacility reads only the acpId column. Query projections put payload second, which
 * fromCursor relies on.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeCheckAssign;
import com.draritro.cnpmobile2.app.db.DbWalkaboutTypeCheckAssign;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutTypeCheckAssignHandler {

    private static final String LOG_TAG = "WalkaTChAssignHandler";

    private static final Uri WALKABOUT_TYPE_CHECK_ASSIGN_URI =  CnpContentProvider.WALKABOUT_TYPE_CHECK_ASSIGN_URI;


    /**
     * atId, acpId, faId and wid are all read as strings. A missing required field throws
     * JSONException, while a missing changed is stored as 0.
     */
    static public ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        final ContentValues values = new ContentValues();

        JSONObject i = JsonHelper.readJSONObject(in);

        values.put(DbWalkaboutTypeCheckAssign.PRI_ID, i.getInt("id"));
        values.put("uuid", i.getString("uuid"));
        values.put("active", i.getString("active"));
        values.put("changed", i.optInt("changed"));
        values.put("lastChange", i.getString("lastChangedU"));

        values.put("atId", i.getString("atId"));
        values.put("acpId", i.getString("acpId"));
        values.put("faId", i.getString("faId"));
        values.put("wid", i.getString("wid"));

        values.put("payload", i.toString());
        return values;
    }


    public static int getCount(Context context) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_CHECK_ASSIGN_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);

        cursor.moveToFirst();

        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static WalkaboutTypeCheckAssign fromJson(String string) throws JSONException {

        JSONObject json = new JSONObject(string);
        return WalkaboutTypeCheckAssign.parse(json);

    }


    public static WalkaboutTypeCheckAssign fromCursor(Cursor cursor) throws JSONException {

        // Column 1 must be payload, matching the {"uuid", "payload"} projections used below.
        return fromJson(cursor.getString(1));

    }

    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_CHECK_ASSIGN_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // Seconds to milliseconds: a lastChange of 300 gives a Date 300,000 ms after the epoch.
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;
    }

    public static int getChangesCount(Context context) {
        return 0;
    }

    /**
     * Get all active check assignments for a facility within an audit type
     */
    public static List<WalkaboutTypeCheckAssign> getChecks(Context context, long instanceId, long facilityId) {



        // The instanceId argument is compared with the atId column and facilityId with faId. Only
        // rows with active exactly 1 are returned, sorted by primary id.
        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_CHECK_ASSIGN_URI,new String[] {"uuid", "payload"}," " + "active" + " = 1 AND " + "atId" + " = " + instanceId + " AND " + "faId" + " = " + facilityId + " " , null, DbWalkaboutTypeCheckAssign.PRI_ID);

        List<WalkaboutTypeCheckAssign> result = new ArrayList<WalkaboutTypeCheckAssign>();

        // A null cursor or no matching row yields an empty list.
        if (cursor == null || cursor.getCount() < 1) {
            return result;
        }

        cursor.moveToFirst();
        do {

            try {
                if (cursor.getString(1) != null) {
                    // Each object comes from the stored payload, so changes to the filter columns
                    // alone are not reflected in it.
                    result.add(WalkaboutTypeCheckAssign.parse(new JSONObject(cursor.getString(1))));
                } else {
                    CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " payload empty!");
                }
            } catch (JSONException e) {
                // A payload that fails to parse is skipped, as is a null one above, so the list
                // may hold fewer items than matched rows.
                e.printStackTrace();
            }

        } while (cursor.moveToNext());

        cursor.close();

        return result;

    }

    public static List<WalkaboutTypeCheckAssign> getPlaceChecks(Context context, long instanceId) {

        // Place checks are the active rows of the type whose wid is above zero, with no facility
        // filter, in primary-id order.
        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_CHECK_ASSIGN_URI,new String[] {"uuid", "payload"}," " + "active" + " = 1 AND " + "atId" + " = " + instanceId + " AND " + "wid" + " > 0 " , null, DbWalkaboutTypeCheckAssign.PRI_ID);

        List<WalkaboutTypeCheckAssign> result = new ArrayList<WalkaboutTypeCheckAssign>();

        // No place checks for the type gives an empty list.
        if (cursor == null || cursor.getCount() < 1) {
            return result;
        }

        cursor.moveToFirst();
        do {

            try {
                if (cursor.getString(1) != null) {
                    result.add(WalkaboutTypeCheckAssign.parse(new JSONObject(cursor.getString(1))));
                } else {
                    CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " payload empty!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } while (cursor.moveToNext());

        cursor.close();

        return result;

    }


    public static Walkabout get(Context context, UUID uuid) {
        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_CHECK_ASSIGN_URI, new String[] {"payload"}, "uuid" + " = " + "'" + uuid + "'", null, null);

        if (cursor.getCount() < 1) {
            return null;
        }


        cursor.moveToFirst();

        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));

            return Walkabout.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }


    /**
     * Returns acpId from the first row with matching atId and faId, ignoring the active flag, or 0
     * when none match. No sort order is given, so with several matches the provider's row order
     * decides which value comes back.
     */
    public static long getCheckTypeForFacility(Context context, long auditTypeId, int faid) {


        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_CHECK_ASSIGN_URI, new String[] {"acpId"}, "atId" + " = " + auditTypeId + " AND " + "faId" + " = " + faid + " ", null, null);

        if (cursor.getCount() < 1) {
            return 0;
        }


        cursor.moveToFirst();

        try {
            return cursor.getLong(0);
        } finally {
            // The cursor is closed after the value is read, including when getLong throws.
            cursor.close();
        }

    }
    
}
