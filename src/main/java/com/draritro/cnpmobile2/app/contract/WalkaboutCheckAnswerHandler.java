/*
 * Stores walkabout check answers through the app's content provider and reads them back, keeping
 * each answer as a few indexed columns plus the whole answer as a JSON "payload" string. Rows come
 * in either from the server's JSON stream or from a WalkaboutCheckAnswer object, and both paths
 * fill the same column names, so the queries here treat them alike. Rows whose "changed" is above
 * zero are local edits: getChangesCount and getChangesAsJson gather them, while
 * getLastChangeServer looks only at rows with changed = 0. createNew takes a negative id from
 * getNextNewId before inserting, and setValueByUuid reads one answer by uuid, modifies it and
 * writes it back.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheck;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckAnswer;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutCheckTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbWalkaboutCheckAnswer;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckAnswerHandler {

    private static final String LOG_TAG = "WalkaCheckAnswerHandler";
    private static final Uri WALKABOUT_CHECK_ANSWER_URI = CnpContentProvider.WALKABOUT_CHECK_ANSWER_URI;

    /**
     * Builds a row from the next JSON object in the server stream; a missing id, uuid, active,
     * lastChangedU or auditUuid throws JSONException, so no partial row is returned.
     */
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues v = new ContentValues();
        JSONObject payload = JsonHelper.readJSONObject(in);

        v.put(DbWalkaboutCheckAnswer.PRI_ID, payload.getInt("id"));
        v.put("uuid", payload.getString("uuid") );
        v.put("active", payload.getString("active"));
        // optInt gives 0 when "changed" is absent, so a server row lands as unchanged and stays
        // out of the " changed > 0 " queries.
        v.put("changed", payload.optInt("changed"));
        v.put("lastChange", payload.getString("lastChangedU"));
        v.put("auditUuid", payload.getString("auditUuid"));
        // The full object is kept as payload because fromCursor and the other readers rebuild
        // answers only from this column.
        v.put("payload", payload.toString());

        return v;
    }

    /**
     * Object-to-row counterpart using the same keys as the stream overload; active is stored as 1
     * or 0 so the " active > 0 " filter in getQuestionAnswers can match it.
     */
    public static ContentValues toContentValues(WalkaboutCheckAnswer answer) throws JSONException {
        ContentValues v = new ContentValues();

        v.put(DbWalkaboutCheckAnswer.PRI_ID, answer.id );
        v.put("uuid", answer.uuid.toString() );
        v.put("active", (answer.active ? 1 : 0));
        v.put("lastChange", answer.lastChangedU);
        v.put("auditUuid", answer.auditUuid.toString());
        v.put("changed", answer.changed);
        v.put("payload", answer.unParse().toString());

        return v;
    }

    public static WalkaboutCheckAnswer fromJson(String jsonString) throws JSONException {
        return WalkaboutCheckAnswer.parse(new JSONObject(jsonString));
    }

    /**
     * Reads column index 1, so the cursor's projection must put payload second, as the {"uuid",
     * "payload"} projections in this class do.
     */
    public static WalkaboutCheckAnswer fromCursor(Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }

    public static int getCount(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
                CnpContentProvider.getCountRowsProjection(),
                null,
                null,
                null
        );
        // The count projection yields one row, and its first column holds the number of rows.
        cursor.moveToFirst();

        int res = cursor.getInt(0);
        cursor.close();

        return res;
    }
    public static Date getLastChange(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        // lastChange is held in seconds while Date takes milliseconds; a stored 60 becomes 60000
        // ms, one minute after the epoch.
        Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();

        return d;
    }
    /**
     * Same as getLastChange but limited to rows with changed = 0, so local edits that have not
     * been sent do not move the result.
     */
    public static Date getLastChangeServer(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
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

    public static int getChangesCount(Context c) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",
                null,
                DbWalkaboutCheckAnswer.PRI_ID
        );

        // Only the number of matching rows is used; the projection and ordering do not change it.
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Finds the row by appending the uuid to the URI path rather than by a selection; returns null
     * when no row matches, and also when the payload fails to parse, since t is still null after
     * the caught exception.
     */
    private static WalkaboutCheckAnswer getByUuid(Context c, UUID answerUuid){
        WalkaboutCheckAnswer t = null;

        Uri uri = WALKABOUT_CHECK_ANSWER_URI.buildUpon().appendPath(answerUuid.toString()).build();
        CnpLogger.i(LOG_TAG, "getByUuid answer:" + uri);
        Cursor cursor = c.getContentResolver().query(
                uri,
                new String[]{"payload"},
                null,
                null,
                null
        );
        if (cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();

        try {
            JSONObject jsonO = new JSONObject(cursor.getString(0));
            t = WalkaboutCheckAnswer.parse(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return t;
    }

    /**
     * Read-modify-write of one answer: it loads it, applies WalkaboutCheckAnswer.setValue and
     * rewrites every column; the empty selection and arguments leave the uuid in the URI path as
     * the only thing naming the row.
     */
    public static void setValueByUuid(Context c, UUID answerUuid, String value)
    {
        WalkaboutCheckAnswer walkaboutAnswer = getByUuid(c, answerUuid);
        walkaboutAnswer = WalkaboutCheckAnswer.setValue(walkaboutAnswer, value);
        Uri uri = WALKABOUT_CHECK_ANSWER_URI.buildUpon().appendPath(walkaboutAnswer.uuid.toString()).build();
        // now write to db
        try {
            c.getContentResolver().update(
                    uri,
                    WalkaboutCheckAnswerHandler.toContentValues(walkaboutAnswer),
                    "",
                    new String[]{}
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Gathers pending local edits into one JSON object keyed by uuid, such as two changed rows
     * giving {"<uuid1>": {...}, "<uuid2>": {...}}. A null cursor or no rows gives an empty object.
     */
    public static JSONObject getChangesAsJson(Context c) {

        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
                new String[]{"uuid", "payload", DbWalkaboutCheckAnswer.PRI_ID},
                " changed > 0 ",
                null,
                DbWalkaboutCheckAnswer.PRI_ID
        );

        if (cursor == null) {
            return new JSONObject();
        }

        if (cursor.getCount() < 1) {
            cursor.close();
            return new JSONObject();
        }

        JSONObject result = new JSONObject();
        cursor.moveToFirst();
        // The do-while is only reached after the count check has proved there is at least one row.
        do {
            CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0) + "\n" +cursor.getString(1));
            try {
                // A row with a null payload is logged and left out; a payload that fails to parse
                // is caught per row, so the loop goes on to the next one.
                if (cursor.getString(1) != null) {
                    // Rows come in PRI_ID order and JSONObject.put replaces an existing key, so if
                    // a uuid repeats, the row with the higher id is the one kept.
                    result.put(
                            cursor.getString(0),
                            new JSONObject(cursor.getString(1))
                    );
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

    public static long getNextNewId(Context c) {

        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
                CnpContentProvider.getLowestIdProjection(DbWalkaboutCheckAnswer.PRI_ID),
                null,
                null,
                null
        );
        cursor.moveToFirst();
        if (cursor.getCount() < 1) {
            return -1;
        }
        long i = cursor.getLong(0);
        cursor.close();

        // Returns one below the lowest id when that id is zero or negative, otherwise -1: a lowest
        // id of -3 gives -4, 0 gives -1, and 12 gives -1, so locally created ids are negative.
        return (i <= 0 ? i - 1 : -1);
    }

    /**
     * Returns the active answers of one audit keyed by their question uuid; when two answers share
     * a question, the higher PRI_ID one wins, because rows are read in that order and HashMap.put
     * replaces.
     */
    public static Map<UUID, WalkaboutCheckAnswer> getQuestionAnswers(Context c, UUID auditUuid) {
        Cursor cursor = c.getContentResolver().query(
                WALKABOUT_CHECK_ANSWER_URI,
                new String[]{"uuid", "payload"},
                " active > 0 "
                        + " AND auditUuid = '" + auditUuid + "' ",
                null,
                DbWalkaboutCheckAnswer.PRI_ID
        );

        Map<UUID, WalkaboutCheckAnswer> auditTypeQuestions = new HashMap<UUID, WalkaboutCheckAnswer>();

        if (cursor.getCount() < 1) {
            return auditTypeQuestions;
        }

        cursor.moveToFirst();
        do {
            CnpLogger.i(LOG_TAG, "Found answer:" + cursor.getString(1));
            WalkaboutCheckAnswer walkaboutCheckAnswer = WalkaboutCheckAnswer.fromJsonString(cursor.getString(1));
            auditTypeQuestions.put(walkaboutCheckAnswer.auditTypeQuestionUuid, walkaboutCheckAnswer);

        } while (cursor.moveToNext());

        cursor.close();

        return auditTypeQuestions;
    }

    /**
     * Builds a new answer for one question of a walkabout check, with a negative id, a random
     * uuid, active set, the session's pid and uid, and rank, text, type and options copied from
     * the question, then inserts it. The built object is returned whether or not the insert step
     * ran.
     */
    public static WalkaboutCheckAnswer createNew(
            Context c,
            WalkaboutCheck walkaboutCheck,
            WalkaboutCheckTypeQuestion auditTypeQuestion
        ) {

        // Seconds since the epoch, the same unit as the lastChange column that getLastChange
        // multiplies by 1000.
        long now = ((java.util.Date)new java.util.Date()).getTime() / 1000;

        CnpSession session = PreferencesStore.getSession(c);

        WalkaboutCheckAnswer walkaboutCheckAnswer = new WalkaboutCheckAnswer(
                WalkaboutCheckAnswerHandler.getNextNewId(c),
                UUID.randomUUID(),
                true,
                now,
                now,
                session.pid,
                session.uid,
                0,
                auditTypeQuestion.rank,
                walkaboutCheck.uuid,
                auditTypeQuestion.uuid,
                auditTypeQuestion.question,
                auditTypeQuestion.questionType,
                auditTypeQuestion.questionOptions,
                "",
                "",
                "",
                true,
                true
        );

        CnpLogger.i(LOG_TAG,"createNew answer:" + walkaboutCheckAnswer );

        try {
            c.getContentResolver().insert(
                    WALKABOUT_CHECK_ANSWER_URI,
                    WalkaboutCheckAnswerHandler.toContentValues(walkaboutCheckAnswer)
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return walkaboutCheckAnswer;
    }

}
