/*
 * Maps contract records from server JSON into the contract table behind CnpContentProvider and
 * reads them back from the payload column. The server's CTRID becomes the primary id, and
 * workplacePath becomes placePath. lastChangedU and changed are optional and default to 0.
 * getChangesCount always returns 0 and getChangesAsJson returns an empty object, so no contract
 * changes are reported from this class.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.B1300Contract;
import com.draritro.cnpmobile2.app.db.DbB1300Contract;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class B1300ContractHandler {

    /**
     * Column list with the primary id at index 0 as its first entry.
     */
    public static String[] cnpImgProjection = new String[]{
            DbB1300Contract.PRI_ID,     // 0
            "active",
            "changed",
            "uuid",
            "status",
            "placePath",
            "changed",
    };

    private static final String LOG_TAG = "B1300ContractHandler";

    /**
     * Required keys are CTRID, active, uuid, status and workplacePath; a missing one throws
     * JSONException. Unlike the audit handlers, changed comes from the payload (default 0) instead
     * of always being 0, and uuid is stored without being parsed.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);
        CnpLogger.d(LOG_TAG, "toContentValues payload: " + payload);
        values.put(DbB1300Contract.PRI_ID, payload.getInt("CTRID"));
        values.put("active", payload.getInt("active"));
        values.put("lastChange", payload.optInt("lastChangedU", 0));
        values.put("changed", payload.optInt("changed", 0));
        values.put("uuid", payload.getString("uuid"));
        values.put("status", payload.getInt("status"));
        values.put("placePath", payload.getString("workplacePath"));
        values.put("payload", payload.toString());
        return values;
    }


    public static B1300Contract fromJson(String string) throws JSONException {
        return B1300Contract.fromJson(new JSONObject(string));
    }

    /**
     * Returns the provider's count value as an int, read from the first row.
     */
    public static int getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_CONTRACT_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static int getChangesCount(Context context) {
        return 0;
    }

    /**
     * Only changed = 0 rows are considered; lastChange is in seconds and is multiplied by 1000, so
     * 5 becomes 5,000 ms.
     */
    public static Date getLastChangeServer(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_CONTRACT_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                "changed= 0",
                null,
                null
        );
        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Returns a new empty JSON object on each call.
     */
    public static JSONObject getChangesAsJson(Context context) {
        JSONObject result;
        try {
            result = new JSONObject("{}");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Unlike the audit handlers' getAll, there is no active filter, so inactive contracts are
     * returned too; when the table is empty, the list is empty.
     */
    public static List<B1300Contract> getAll(Context context) {
        List<B1300Contract> b1300Contracts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.B1300_CONTRACT_URI,
                new String[]{"payload"},
                null,
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return b1300Contracts;
        }
        cursor.moveToFirst();
        do {
            b1300Contracts.add(B1300Contract.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());
        cursor.close();
        return b1300Contracts;
    }
}
