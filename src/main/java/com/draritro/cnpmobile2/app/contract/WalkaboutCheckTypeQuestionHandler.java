/*
 * Maps check-type question records between server JSON, content-provider rows and
 * WalkaboutCheckTypeQuestion objects. Incoming JSON is flattened into ContentValues, and the whole
 * object is kept in the payload column. Reads rebuild objects from that payload rather than from
 * the separate columns. Every query goes through the content resolver at
 * WALKABOUT_CHECK_TYPE_QUESTION_URI. getQuestions is the lookup for the active questions of one
 * audit type.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheckTypeQuestion;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckTypeQuestionHandler {


    /**
     * Consumes one whole JSON object from the reader. getInt, getString and getLong throw
     * JSONException when id, uuid, active, lastChangedU, apId or question is missing, while an
     * absent changed field is stored as 0. The server's apId lands in the auditTypeId column that
     * getQuestions filters on.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        final ContentValues values = new ContentValues();

        JSONObject i = JsonHelper.readJSONObject(in);

        values.put(DbWalkaboutCheckTypeQuestion.PRI_ID, i.getInt("id"));
        values.put("uuid", i.getString("uuid"));
        values.put("active", i.getString("active"));
        values.put("changed", i.optInt("changed"));
        values.put("lastChange", i.getString("lastChangedU"));

        values.put("auditTypeId", i.getLong("apId"));
        values.put("question", i.getString("question"));

        // The full JSON text is kept so that fromJson and getQuestions can rebuild the object
        // without the individual columns.
        values.put("payload", i.toString());

        return values;
    }




    public static int getCount(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_CHECK_TYPE_QUESTION_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);

        cursor.moveToFirst();

        int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static WalkaboutCheckTypeQuestion fromJson(String string) throws JSONException {

        JSONObject json = new JSONObject(string);
        return WalkaboutCheckTypeQuestion.parse(json);

    }


    /**
     * Column 1 must hold the payload, so the cursor needs a projection such as {"uuid",
     * "payload"}.
     */
    public static WalkaboutCheckTypeQuestion fromCursor(Cursor cursor) throws JSONException {

        return fromJson(cursor.getString(1));

    }





    public static Date getLastChange(Context context) {

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_CHECK_TYPE_QUESTION_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // lastChange is held in seconds and is scaled to milliseconds here; a stored 1500 yields a
        // Date 1,500,000 ms after the epoch.
        Date d = new Date(cursor.getLong(0) * 1000);

        cursor.close();
        return d;
    }

    public static int getChangesCount(Context context) {
        return 0;
    }

    public static List<WalkaboutCheckTypeQuestion> getQuestions(Context context, long auditTypeId) {

        List<WalkaboutCheckTypeQuestion> auditTypeQuestions = new ArrayList<>();

        // Matches rows whose active value is above zero and whose auditTypeId equals the argument;
        // the query below orders them by primary id.
        String where = " " + "active" + " > 0 " +
                " AND " + "auditTypeId" + " = " + auditTypeId + " " ;


        CnpLogger.i("CheckboxLineFragment", "Query question:" + where);

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_CHECK_TYPE_QUESTION_URI, new String[]{"uuid", "payload"}, where, null, DbWalkaboutCheckTypeQuestion.PRI_ID);

        // No matching rows gives an empty list rather than null.
        if (cursor.getCount() < 1) {
            return auditTypeQuestions;
        }

        cursor.moveToFirst();

        do {

            CnpLogger.i("CheckboxLineFragment", "Found question:" + cursor.getString(1));

            // Payload is column 1 of the {"uuid", "payload"} projection.
            auditTypeQuestions.add(WalkaboutCheckTypeQuestion.fromJsonString(cursor.getString(1)));
        } while (cursor.moveToNext());

        cursor.close();

        return auditTypeQuestions;
    }
}
