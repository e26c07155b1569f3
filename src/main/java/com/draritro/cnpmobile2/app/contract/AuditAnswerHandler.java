/*
 * Moves audit answers between JSON, AuditAnswer objects and rows of the content provider's
 * audit-answer table. Each row keeps a few queryable columns (ids, uuids, active, rank,
 * lastChange, changed) beside a payload column holding the full JSON. Every read rebuilds the
 * objects from that payload. Rows read from a JsonReader get changed = 0, while getChangesAsJson
 * collects rows with changed = 1. Locally created rows get negative ids from getNextNewId.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.AuditAnswer;
import com.draritro.cnpmobile2.app.contract.obj.AuditTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbAuditAnswer;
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

public class AuditAnswerHandler {

    private static final String LOG_TAG = "AuditHandler";

    /*
    Convert json to content value
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        // Reads one JSON object from the reader. uuid and auditUuid pass through UUID.fromString,
        // which throws IllegalArgumentException for a malformed value, while auditTypeQuestionUuid
        // is stored as given. changed is forced to 0, so getChangesAsJson does not pick the row
        // up.
        ContentValues values = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);
        values.put(DbAuditAnswer.PRI_ID, payload.getInt("id"));
        values.put("uuid", UUID.fromString(payload.getString("uuid")).toString());
        values.put("active", payload.getInt("active"));
        values.put("lastChange", payload.getLong("lastChangedU"));
        values.put("rank", payload.getLong("rank"));
        values.put("auditUuid", UUID.fromString(payload.getString("auditUuid")).toString());
        values.put("auditTypeQuestionUuid", payload.getString("auditTypeQuestionUuid"));
        values.put("question", payload.getString("question"));
        values.put("changed", 0);
        // Logged before payload is added, so the log line holds only the column values.
        CnpLogger.i(LOG_TAG, "save values:" + values);
        values.put("payload", payload.toString());
        return values;
    }

    /**
     * Builds the same columns from an object: active becomes 1 or 0, changed is copied as is, and
     * payload is the object's unParse output, whose JSONException reaches the caller.
     */
    public static ContentValues toContentValues(AuditAnswer auditAnswer) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(DbAuditAnswer.PRI_ID, auditAnswer.id);
        values.put("uuid", auditAnswer.uuid.toString());
        values.put("active", auditAnswer.active?1:0);
        values.put("lastChange", auditAnswer.lastChangedU);
        values.put("rank", auditAnswer.rank);
        values.put("auditUuid", auditAnswer.auditUuid.toString());
        values.put("auditTypeQuestionUuid", auditAnswer.auditTypeQuestionUuid.toString());
        values.put("question", auditAnswer.question);
        values.put("changed", auditAnswer.changed);
        values.put("payload", auditAnswer.unParse().toString());
        return values;
    }


    public static AuditAnswer fromJson(String string) throws JSONException {
        JSONObject jsonO = new JSONObject(string);
        AuditAnswer auditAnswer = AuditAnswer.parse(jsonO);
        return auditAnswer;
    }

    /**
     * Reads the first column of the first row returned for getCountRowsProjection with no
     * selection, so inactive rows are included too.
     */
    public static long getCount(final Context context) {
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, CnpContentProvider.getCountRowsProjection(), null, null, null);
        cursor.moveToFirst();
        long res = cursor.getLong(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(final Context context) {
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // lastChange is stored in seconds, so it is scaled to milliseconds: 60 becomes 60000, one
        // minute after the epoch.
        Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();
        return d;
    }

    /**
     * Counts rows with changed > 0, so a value above 1 is counted here although getChangesAsJson
     * selects only changed = 1.
     */
    public static int getChangesCount(final Context context) {
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, new String[]{"uuid", "payload"}, " changed > 0 ", null, DbAuditAnswer.PRI_ID);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Only rows with active = 1 are returned, each built from its payload; no matching rows yields
     * an empty list.
     */
    public static List<AuditAnswer> getAll(final Context context) {
        List<AuditAnswer> Audits = new ArrayList<AuditAnswer>();
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, new String[]{"payload"}, " active = ? ", new String[]{"1"}, null);
        if (cursor.getCount()<1) {
            return Audits;
        }
        cursor.moveToFirst();
        do {
            AuditAnswer p = AuditAnswer.fromJsonString(cursor.getString(0));
            Audits.add(p);
        } while(cursor.moveToNext());
        cursor.close();
        return Audits;
    }

    /**
     * Expects the payload in column 0, as the queries here that project only payload provide.
     */
    public static AuditAnswer fromCursor(Cursor cursor) throws JSONException {
        AuditAnswer p = AuditAnswer.fromJsonString(cursor.getString(0));
        return p;
    }

    /**
     * Like getLastChange but only over rows with changed = 0, giving the latest change time among
     * rows not marked as changed.
     */
    public static Date getLastChangeServer(final Context context) {
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, CnpContentProvider.getLastChangeRowsProjection("lastChange"), "changed= 0", null, null);
        cursor.moveToFirst();
        Date d = new Date(cursor.getLong(0)*1000);
        cursor.close();
        return d;
    }

    /**
     * The uuid is placed straight into the selection text. Returns null when no row matches or the
     * payload fails to parse.
     */
    public static AuditAnswer get(Context context, UUID uuid) {
        Cursor cursor = context.getContentResolver()
                    .query(CnpContentProvider.AUDIT_ANSWER_URI, new String[]{"payload"}, "uuid = '" + uuid + "'", null, null);
        if (cursor.getCount()<1) {
            return null;
        }
        cursor.moveToFirst();
        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            AuditAnswer answer = AuditAnswer.parse(jsonO);
            return answer;
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }

    public static long getNextNewId(Context context) {
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, CnpContentProvider.getLowestIdProjection(DbAuditAnswer.PRI_ID),null, null, null);
        // moveToFirst runs before the count check; on an empty table the method returns -1
        // directly.
        cursor.moveToFirst();
        if (cursor.getCount()<1) {
            return -1;
        }
        // Example: lowest id 12 gives -1, lowest 0 also gives -1, and lowest -3 gives -4.
        long i = cursor.getLong(0);
        cursor.close();
        // new local records get negative ids below the lowest existing one
        return i > 0 ? -1 : i-1;
    }


    /**
     * Updates the row addressed by the uuid appended to the table URI, with an empty selection. A
     * JSONException from building the values is printed and the update is skipped.
     */
    public static void save(Context context, AuditAnswer auditAnswer) {
        Uri uri = CnpContentProvider.AUDIT_ANSWER_URI
                .buildUpon()
                .appendPath(auditAnswer.uuid.toString())
                .build();
        try {
            ContentValues cv = toContentValues(auditAnswer);
            CnpLogger.i(LOG_TAG, "Save Label:"+ uri + " -- " +  cv );
            context.getContentResolver().update(uri, cv, "", new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts at the bare table URI rather than a uuid path; a JSONException is printed and
     * nothing is inserted.
     */
    public static void saveNew(Context context, AuditAnswer auditAnswer) {
        Uri uri = CnpContentProvider.AUDIT_ANSWER_URI;
        try {
            context.getContentResolver().insert(uri, toContentValues(auditAnswer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns one JSON object keyed by row uuid, each value the parsed payload. A row whose
     * payload fails to parse is left out, and no matching rows gives an empty object.
     */
    public static JSONObject getChangesAsJson(final Context context) {
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, new String[]{"uuid", "payload"}, " changed =1 ", null, DbAuditAnswer.PRI_ID);
        if (cursor.getCount()<1) {
            cursor.close();
            return new JSONObject();
        }
        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        do {
            try {
                CnpLogger.i(LOG_TAG, "Found change:"+cursor.getString(0));
                result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } while(cursor.moveToNext());
        cursor.close();
        return result;
    }


    /**
     * Maps each active answer of the audit by its auditTypeQuestionUuid. Rows are read in id
     * order, so if two answers share a question the one with the higher id overwrites the other.
     */
    public static Map<UUID, AuditAnswer> getQuestionAnswers(Context context, UUID auditUuid) {
        Map<UUID, AuditAnswer> auditTypeQuestions = new HashMap<>();
        Cursor cursor = context.getContentResolver()
                .query(CnpContentProvider.AUDIT_ANSWER_URI, new String[]{"uuid", "payload"}, " active > 0  AND auditUuid = '" + auditUuid + "' ", null, DbAuditAnswer.PRI_ID);
        if (cursor.getCount()<1) {
            return auditTypeQuestions;
        }
        cursor.moveToFirst();
        do {
            CnpLogger.i(LOG_TAG, "Found answer:"+cursor.getString(1));
            AuditAnswer auditAnswer = AuditAnswer.fromJsonString(cursor.getString(1));
            auditTypeQuestions.put(auditAnswer.auditTypeQuestionUuid,auditAnswer);
        } while(cursor.moveToNext());
        cursor.close();
        return auditTypeQuestions;
    }


    /**
     * Unlike get, selects by the uuid path segment on the URI instead of a selection clause.
     * Returns null when nothing matches or the payload cannot be parsed.
     */
    private static AuditAnswer getByUuid(Context context, UUID uuid) {
        AuditAnswer answer = null;
        Uri uri = CnpContentProvider.AUDIT_ANSWER_URI
                .buildUpon()
                .appendPath(uuid.toString())
                .build();
        CnpLogger.i(LOG_TAG, "getByUuid answer:" + uri);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        try {
            answer = AuditAnswer.parse(new JSONObject(cursor.getString(0)));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return answer;
    }


    /**
     * Read-modify-write: loads the stored answer, applies the value through AuditAnswer.setValue
     * and writes the result back to the same uuid path.
     */
    public static void setValueByUuid(Context context, UUID uuid, String value) {
        AuditAnswer auditAnswer = getByUuid(context,uuid);
        auditAnswer = AuditAnswer.setValue(auditAnswer, value);
        Uri uri = CnpContentProvider.AUDIT_ANSWER_URI
                .buildUpon()
                .appendPath(auditAnswer.uuid.toString())
                .build();
        try {
            context.getContentResolver().update(uri, toContentValues(auditAnswer), "", new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static AuditAnswer createNew(Context context, Audit audit, AuditTypeQuestion question) {
        // Timestamps are whole seconds since the epoch, matching what getLastChange multiplies
        // back by 1000.
        long now = new Date().getTime()/ 1000;
        // Takes rank, uuid, text, type and options from the question and the uuid from the audit.
        // It adds a fresh random uuid and a negative id from getNextNewId.
        AuditAnswer auditAnswer = new AuditAnswer(
                getNextNewId(context),
                UUID.randomUUID(),
                true,
                now,
                now,
                0L,
                0L,
                0,
                question.rank,
                audit.uuid,
                question.uuid,
                question.question,
                question.questionType,
                question.questionOptions,
                "",
                "",
                "",
                true,
                true);

        CnpLogger.i(LOG_TAG, "createNew answer:"+ auditAnswer);

        // The row is inserted right away; if building its values fails, the exception is only
        // printed and the object is still returned.
        try {
            ContentValues contentValues = AuditAnswerHandler.toContentValues(auditAnswer);
            context.getContentResolver().insert(CnpContentProvider.AUDIT_ANSWER_URI, contentValues);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return auditAnswer;
    }
}
