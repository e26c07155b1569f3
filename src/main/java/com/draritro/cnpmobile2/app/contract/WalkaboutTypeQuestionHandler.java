/*
 * Stores and reads walkabout-type questions through WALKABOUT_TYPE_QUESTION_URI. toContentValues
 * flattens one server JSON object into columns plus a full payload copy. getQuestions later
 * rebuilds WalkaboutTypeQuestion objects from that payload for one audit type, and getCount and
 * getLastChange read aggregate rows from the same table.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbWalkaboutTypeQuestion;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutTypeQuestionHandler {

    private static final String LOG_TAG = "WalkaTypeQHandler";

    /**
     * Reads one JSON object. Every key except changed is required, and changed defaults to 0.
     * auditTypeId is stored as the string form of the server value, and it is the column
     * getQuestions filters on.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);
        values.put(DbWalkaboutTypeQuestion.PRI_ID, payload.getInt("id"));
        values.put("uuid", payload.getString("uuid"));
        values.put("active", payload.getString("active"));
        values.put("changed", payload.optInt("changed"));
        values.put("lastChange", payload.getString("lastChangedU"));
        values.put("auditTypeId", payload.getString("auditTypeId"));
        values.put("question", payload.getString("question"));
        values.put("payload", payload.toString());
        return values;
    }

    public static int getCount(Context context) {
        Cursor c = context.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_QUESTION_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);
        c.moveToFirst();
        int res = c.getInt(0);
        c.close();
        return res;
    }

    public static WalkaboutTypeQuestion fromJson(String string) throws JSONException {
        return WalkaboutTypeQuestion.parse(new JSONObject(string));
    }

    /**
     * Expects the payload JSON at index 1 of the caller's projection.
     */
    public static WalkaboutTypeQuestion fromCursor(Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }

    public static Date getLastChange(Context context) {
        Cursor c = context.getContentResolver().query(CnpContentProvider.WALKABOUT_TYPE_QUESTION_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        c.moveToFirst();
        // stored in seconds
        Date d = new Date(c.getLong(0) * 1000L);
        c.close();
        return d;
    }

    public static int getChangesCount(Context context) {
        return 0;
    }

    /**
     * Returns the questions with active > 0 for one auditTypeId, ordered by primary key, or an
     * empty list when none match. The projection puts payload at index 1, which is the column each
     * loop pass parses.
     */
    public static List<WalkaboutTypeQuestion> getQuestions(Context context, long auditTypeId) {
        List<WalkaboutTypeQuestion> auditTypeQuestions = new ArrayList<>();
        String where = " active > 0 " +
                " AND auditTypeId = " + auditTypeId + " ";
        CnpLogger.i(LOG_TAG, "Query question:" + where);
        // get questions from db
        Cursor c = context.getContentResolver().query(
                CnpContentProvider.WALKABOUT_TYPE_QUESTION_URI,
                new String[]{"uuid", "payload"},
                where,
                null,
                DbWalkaboutTypeQuestion.PRI_ID);

        if (c.getCount() < 1) {
            return auditTypeQuestions;
        }

        c.moveToFirst();

        // The do-while reads before it advances, which works only because the count check above
        // guarantees the cursor sits on a valid first row.
        do {
            CnpLogger.i(LOG_TAG, "Found question:" + c.getString(1));
            auditTypeQuestions.add(WalkaboutTypeQuestion.fromJsonString(c.getString(1)));
        } while (c.moveToNext());
        c.close();

        return auditTypeQuestions;
    }
}
