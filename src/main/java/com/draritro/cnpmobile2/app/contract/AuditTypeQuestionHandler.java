/*
 * Stores and reads audit-type questions through CnpContentProvider, following the same scheme as
 * the audit-type handler: server JSON is stored with changed = 0, local objects keep their changed
 * value, and reads parse the payload column. Each question points to its audit type through
 * auditTypeUuid, and getQuestions uses that link to load one type's active questions in id order.
 * The server's questionType is stored in the module column. getChangesCount returns 0 whatever the
 * table holds.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.AuditTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbAuditTypeQuestion;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditTypeQuestionHandler {

    private static final String LOG_TAG = "AuditTypeQuestionH";

    /**
     * rank is read with optString and a default of "", so a missing rank does not abort the row.
     * All other keys are required and throw JSONException when absent. The auditTypeUuid must also
     * parse as a UUID.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        values.put(DbAuditTypeQuestion.PRI_ID, payload.getInt("id"));
        values.put("uuid", UUID.fromString(payload.getString("uuid")).toString());
        values.put("active", payload.getInt("active"));
        values.put("lastChange", payload.getLong("lastChangedU"));
        values.put("rank", payload.optString("rank",""));
        values.put("auditTypeUuid", UUID.fromString(payload.getString("auditTypeUuid")).toString());
        values.put("question", payload.getString("question"));
        values.put("module", payload.getString("questionType"));
        values.put("changed", 0);
        CnpLogger.i(LOG_TAG, "save values:" + values);
        values.put("payload", payload.toString());
        return values;
    }

    /**
     * Maps a local question. questionType is written through toString into module, and changed is
     * kept as is, unlike the stream variant.
     */
    public static ContentValues toContentValues(AuditTypeQuestion question) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAuditTypeQuestion.PRI_ID, question.id);
        values.put("uuid", question.uuid.toString());
        values.put("active", question.active ? 1 : 0);
        values.put("lastChange", question.lastChangedU);
        values.put("rank", question.rank);
        values.put("auditTypeUuid", question.auditTypeUuid.toString());
        values.put("question", question.question);
        values.put("module", question.questionType.toString());
        values.put("changed", question.changed);
        values.put("payload", question.unParse().toString());
        return values;
    }

    public static AuditTypeQuestion fromJson(String string) throws JSONException {
        return AuditTypeQuestion.parse(new JSONObject(string));
    }

    /**
     * Reads the single value produced by the provider's count projection from the first row.
     */
    public static long getCount(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_QUESTION_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        long res = cursor.getLong(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_QUESTION_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        // lastChange is in seconds; multiplying by 1000 gives Date milliseconds, so 60 becomes
        // 60,000 ms.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }

    /**
     * Returns the constant 0 and runs no query.
     */
    public static int getChangesCount(Context context) {
        return 0;
    }

    /**
     * Returns only rows with active = 1; when none match, the list is empty.
     */
    public static List<AuditTypeQuestion> getAll(Context context) {
        List<AuditTypeQuestion> auditTypeQuestions = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_QUESTION_URI,
                new String[]{"payload"},
                " active = ? ",
                new String[]{"1"},
                null
        );
        if (cursor.getCount() < 1) {
            return auditTypeQuestions;
        }
        cursor.moveToFirst();
        do {
            auditTypeQuestions.add(AuditTypeQuestion.fromJsonString(cursor.getString(0)));
        } while (cursor.moveToNext());
        cursor.close();
        return auditTypeQuestions;
    }

    /**
     * The caller must place the cursor on a row whose column 0 is the payload.
     */
    public static AuditTypeQuestion fromCursor(Cursor cursor) throws JSONException {
        return AuditTypeQuestion.fromJsonString(cursor.getString(0));
    }

    /**
     * Only rows with changed = 0 are considered; the seconds value is converted to milliseconds as
     * in getLastChange.
     */
    public static Date getLastChangeServer(Context context) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_QUESTION_URI,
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
     * Returns null when no row matches or the stored payload fails to parse; only the first
     * matching row is used.
     */
    public static AuditTypeQuestion get(Context context, UUID uuid) {
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_QUESTION_URI,
                new String[]{"payload"},
                "uuid = '" + uuid + "'",
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        AuditTypeQuestion f;
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            f = AuditTypeQuestion.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            cursor.close();
        }
        return f;
    }

    /**
     * Uses active > 0, so any positive active value counts, whereas getAll requires exactly 1.
     * Results come in id order.
     */
    public static List<AuditTypeQuestion> getQuestions(Context context, UUID auditTypeUuid) {
        List<AuditTypeQuestion> auditTypeQuestions = new ArrayList<>();
        String where =
                 " active > 0 "
                 + " AND auditTypeUuid = '" + auditTypeUuid + "' ";
        CnpLogger.i(LOG_TAG, "Query question:" + where);
        Cursor cursor = context.getContentResolver().query(
                CnpContentProvider.AUDIT_TYPE_QUESTION_URI,
                new String[] {
                        "uuid",
                        "payload"
                },
                where,
                null,
                DbAuditTypeQuestion.PRI_ID
        );
        if (cursor.getCount() < 1) {
            return auditTypeQuestions;
        }
        cursor.moveToFirst();
        do {
            CnpLogger.i(LOG_TAG, "Found question:" + cursor.getString(1));
            // The payload is column 1 here because column 0 holds the uuid.
            auditTypeQuestions.add(AuditTypeQuestion.fromJsonString(cursor.getString(1)));
        } while (cursor.moveToNext());
        cursor.close();
        return auditTypeQuestions;
    }
}
