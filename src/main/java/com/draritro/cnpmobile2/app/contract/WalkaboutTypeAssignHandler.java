/*
 * Reads facility assignments for walkabout types from the content provider at
 * WALKABOUT_TYPE_ASSIGN_URI. Server JSON is stored as the filter columns atId and faId, plus the
 * whole object in payload. getToAssign rebuilds WalkaboutTypeAssign objects from that payload.
 * WalkaboutHandler.createNew calls getToAssign to decide which facilities a new walkabout starts
 * with.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeAssign;
import com.draritro.cnpmobile2.app.db.DbWalkaboutTypeAssign;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutTypeAssignHandler {

    private static final String LOG_TAG = "WaTypeAssignHandler";

    private static final Uri WALKABOUT_TYPE_ASSIGN_URI =  CnpContentProvider.WALKABOUT_TYPE_ASSIGN_URI;

    /**
     * Both atId and faId are read as strings. A missing id, uuid, active, lastChangedU, atId or
     * faId throws JSONException, and a missing changed is stored as 0.
     */
    static public ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        final ContentValues values = new ContentValues();

        JSONObject i = JsonHelper.readJSONObject(in);

        values.put(DbWalkaboutTypeAssign.PRI_ID, i.getInt("id"));
        values.put("uuid", i.getString("uuid"));
        values.put("active", i.getString("active"));
        values.put("changed", i.optInt("changed"));
        values.put("lastChange", i.getString("lastChangedU"));

        values.put("atId", i.getString("atId"));
        values.put("faId", i.getString("faId"));

        values.put("payload", i.toString());
        return values;
    }


    public static int getCount(Context context) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_ASSIGN_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);

        cursor.moveToFirst();

        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static WalkaboutTypeAssign fromJson(String string) throws JSONException {

        JSONObject json = new JSONObject(string);
        return WalkaboutTypeAssign.parse(json);

    }


    public static WalkaboutTypeAssign fromCursor(Cursor cursor) throws JSONException {

        // Column 1 must be payload, as in the {"uuid", "payload", id} projection used by
        // getToAssign.
        return fromJson(cursor.getString(1));

    }





    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_ASSIGN_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // lastChange is seconds; a stored 2000 becomes a Date 2,000,000 ms after the epoch.
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;
    }

    public static int getChangesCount(Context context) {
        return 0;
    }


    /**
     * Returns the assignments with active exactly 1 and atId equal to auditType, in primary-id
     * order. The list is empty when the cursor is null or nothing matches.
     */
    static public List<WalkaboutTypeAssign> getToAssign(Context context, long auditType) {

        Cursor cursor = context.getContentResolver().query(WALKABOUT_TYPE_ASSIGN_URI,new String[] {"uuid", "payload", DbWalkaboutTypeAssign.PRI_ID}," " + "active" + " =1 AND " + "atId" + " = " + auditType + " " , null, DbWalkaboutTypeAssign.PRI_ID);

        List<WalkaboutTypeAssign> result = new ArrayList<WalkaboutTypeAssign>();

        if (cursor == null || cursor.getCount() < 1) {
            return result;
        }
        cursor.moveToFirst();
        do {

            try {
                if (cursor.getString(1) != null) {
                    // Objects are rebuilt from payload, not from the atId and faId columns.
                    result.add(WalkaboutTypeAssign.parse(new JSONObject(cursor.getString(1))));
                } else {
                    CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " payload empty!");
                }
            } catch (JSONException e) {
                // A payload that does not parse is skipped, as is a null one above, so the list
                // can be shorter than the cursor.
                e.printStackTrace();
            }

        } while (cursor.moveToNext());

        cursor.close();

        return result;


    }
    
}
