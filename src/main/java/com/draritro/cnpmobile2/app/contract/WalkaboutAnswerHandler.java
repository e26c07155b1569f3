/*
 * Moves walkabout answers between JSON, ContentValues and the answer table behind
 * CnpContentProvider. Rows can come from a server JsonReader or from a WalkaboutAnswer object.
 * Both paths store the full JSON as payload text beside a few queryable columns: id, uuid, active,
 * auditUuid, changed and lastChange. Readers such as getQuestionAnswers, getByUuid and
 * getChangesAsJson rebuild answers from that payload, not from the side columns. Timestamps are
 * kept in seconds: createNew writes seconds, and the getLastChange methods multiply by 1000 to
 * make a Date. Local rows take ids from getNextNewId, which counts down below zero.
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
import com.draritro.cnpmobile2.app.contract.obj.Walkabout;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutAnswer;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutTypeQuestion;
import com.draritro.cnpmobile2.app.db.DbWalkaboutAnswer;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutAnswerHandler {
  private static final String LOG_TAG = "WalkaboutAnswerHandler";

  /**
   * Builds a row from one server object read off the stream. getInt and getString throw
   * JSONException when a key is missing, so id, uuid, active, auditUuid and lastChangedU are
   * required. A missing changed becomes 0 through optInt. The server key lastChangedU is stored in
   * the lastChange column, and active is stored as the string the server sent.
   */
  public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
    ContentValues values = new ContentValues();
    JSONObject jsonWalkaboutAnswer = JsonHelper.readJSONObject(in);

    values.put(DbWalkaboutAnswer.PRI_ID, jsonWalkaboutAnswer.getInt("id"));
    values.put("uuid", jsonWalkaboutAnswer.getString("uuid"));
    values.put("active", jsonWalkaboutAnswer.getString("active"));
    values.put("auditUuid", jsonWalkaboutAnswer.getString("auditUuid"));
    values.put("changed", jsonWalkaboutAnswer.optInt("changed"));
    values.put("lastChange", jsonWalkaboutAnswer.getString("lastChangedU"));

    // The whole incoming object is kept as payload text so readers can rebuild the answer from it
    // alone.
    values.put("payload", jsonWalkaboutAnswer.toString());
    return values;
  }

  /**
   * Builds a row from an in-memory answer. Unlike the stream overload, this stores active as 1 or
   * 0. It copies changed unchanged, so the changed > 0 queries below select the row.
   */
  public static ContentValues toContentValues(WalkaboutAnswer walkaboutAnswer) throws JSONException {
    ContentValues values = new ContentValues();
    values.put(DbWalkaboutAnswer.PRI_ID, walkaboutAnswer.id);
    values.put("uuid", walkaboutAnswer.uuid.toString());
    values.put("active", walkaboutAnswer.active ? 1 : 0);
    values.put("lastChange", walkaboutAnswer.lastChangedU);
    values.put("auditUuid", walkaboutAnswer.auditUuid.toString());
    values.put("changed", walkaboutAnswer.changed);

    // The payload is regenerated from the object, so a field change only reaches payload readers
    // if unParse writes that field.
    values.put("payload", walkaboutAnswer.unParse().toString());
    return values;
  }


  public static WalkaboutAnswer fromJson(String jsonString) throws JSONException {
    JSONObject jsonWalkaboutAnswer = new JSONObject(jsonString);
    WalkaboutAnswer walkaboutAnswer = WalkaboutAnswer.parse(jsonWalkaboutAnswer);
    return walkaboutAnswer;
  }

  /**
   * Reads the payload from column 1, so the cursor's projection must put payload second, as the
   * uuid, payload projections in this class do.
   */
  public static WalkaboutAnswer fromCursor(Cursor cursor) throws JSONException {
    return fromJson(cursor.getString(1));
  }

  /**
   * The count projection returns one row, and the count is in its first column.
   */
  public static int getCount(Context context) {
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        CnpContentProvider.getCountRowsProjection(),
        null,
        null,
        null);
    cursor.moveToFirst();
    int res = cursor.getInt(0);
    cursor.close();

    return res;
  }

  /**
   * The lastChange projection value is in seconds and is scaled to milliseconds, e.g. 90 becomes a
   * Date 90000 ms after the epoch.
   */
  public static Date getLastChange(Context context) {
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        CnpContentProvider.getLastChangeRowsProjection("lastChange"),
        null,
        null,
        null);
    cursor.moveToFirst();
    Date d = new Date(cursor.getLong(0) * 1000);
    cursor.close();

    return d;
  }

  /**
   * Same as getLastChange, but only over rows whose changed column is 0, which the change queries
   * in this class never return.
   */
  public static Date getLastChangeServer(Context context) {
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        CnpContentProvider.getLastChangeRowsProjection("lastChange"),
        "changed= 0",
        null,
        null);
    cursor.moveToFirst();
    Date d = new Date(cursor.getLong(0) * 1000);
    cursor.close();

    return d;
  }

  /**
   * Counts the rows getChangesAsJson reads. The projection and ordering do not affect the count.
   */
  public static int getChangesCount(Context context) {
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        new String[]{"uuid", "payload"},
        " changed > 0 ",
        null,
        DbWalkaboutAnswer.PRI_ID);
    int cnt = cursor.getCount();
    cursor.close();
    return cnt;
  }

  /*
   * Get all changed answer entries from table as JsonObject
   *
   * @return JsonObject with changed entries
   */
  public static JSONObject getChangesAsJson(Context context) {

    // The result maps each row's uuid to its parsed payload. Rows come in PRI_ID order, so a later
    // row with the same uuid replaces the earlier one in the JSONObject. A null payload is logged
    // and skipped, and a payload that fails to parse is skipped after its stack trace is printed,
    // so the result can hold fewer entries than getChangesCount reports.
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        new String[]{"uuid", "payload", DbWalkaboutAnswer.PRI_ID},
        " changed > 0 ",
        null,
        DbWalkaboutAnswer.PRI_ID);
    // No cursor, or no matching rows, gives an empty object rather than null.
    if (cursor == null || cursor.getCount() < 1) {
      if (cursor != null) cursor.close();
      return new JSONObject();
    }
    JSONObject result = new JSONObject();
    cursor.moveToFirst();
    do {
      try {
        CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0) + "\n" + cursor.getString(1));
        if (cursor.getString(1) != null) {
          result.put(cursor.getString(0),
              new JSONObject(cursor.getString(1)));
        } else {
          CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " payload empty!");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    while (cursor.moveToNext());
    cursor.close();
    return result;
  }

  /**
   * Get next possible id for a new entry
   */
  public static long getNextNewId(Context context) {
    // Derives an id for a locally created row from the first column of the lowest-id projection. A
    // positive value gives -1; otherwise the result is one below it, e.g. 0 gives -1 and -3 gives
    // -4. Each insert with such an id makes the next call return a smaller one.
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        CnpContentProvider.getLowestIdProjection(DbWalkaboutAnswer.PRI_ID),
        null,
        null,
        null);
    cursor.moveToFirst();
    // With no result row this returns -1. The check comes after moveToFirst, which only reports
    // failure and does not throw.
    if (cursor.getCount() < 1) {
      return -1; //start at position -1 ?
    }
    long i = cursor.getLong(0);
    cursor.close();

    if (i > 0)
      return -1;
    else
      return i - 1;
  }

  public static void save(Context context, WalkaboutAnswer walkaboutAnswer) {
    // The path segment is the bare uuid, as in getByUuid and setValueByUuid.
    Uri uri = CnpContentProvider.WALKABOUT_ANSWER_URI.buildUpon().appendPath(walkaboutAnswer.uuid.toString()).build();

    try {
      ContentValues cv = toContentValues(walkaboutAnswer);
      CnpLogger.i(LOG_TAG, "Save Label:" + uri + " -- " + cv);
      context.getContentResolver().update(uri,
          cv,
          "",
          new String[]{});

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Inserts at the plain table URI. The id and uuid columns come from the answer itself, so the
   * caller must set them beforehand.
   */
  public static void saveNew(Context context, WalkaboutAnswer walkaboutAnswer) {
    Uri uri = CnpContentProvider.WALKABOUT_ANSWER_URI;
    try {
      context.getContentResolver().insert(uri, toContentValues(walkaboutAnswer));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /*
   * Return all existing answers of an audit, keyed by question uuid
   */
  public static Map<UUID, WalkaboutAnswer> getQuestionAnswers(Context context, UUID auditUuid) {
    Map<UUID, WalkaboutAnswer> auditTypeQuestions = new HashMap<>();
    // Selects the active answers of one audit in PRI_ID order and keys them by the question uuid
    // parsed from each payload. When two active answers point at the same question, the later id
    // replaces the earlier one in the map. An audit with no active answers yields an empty map.
    Cursor cursor = context.getContentResolver().query(CnpContentProvider.WALKABOUT_ANSWER_URI,
        new String[]{"uuid", "payload"},
        " active > 0 " +
            " AND auditUuid = '" + auditUuid + "' "
        ,
        null,
        DbWalkaboutAnswer.PRI_ID);

    if (cursor.getCount() < 1) {
      return auditTypeQuestions;
    }

    cursor.moveToFirst();
    do {
      CnpLogger.i(LOG_TAG, "Found answer:" + cursor.getString(1));
      WalkaboutAnswer walkaboutAnswer = WalkaboutAnswer.fromJsonString(cursor.getString(1));
      auditTypeQuestions.put(walkaboutAnswer.auditTypeQuestionUuid, walkaboutAnswer);

    } while (cursor.moveToNext());
    cursor.close();

    return auditTypeQuestions;
  }

  /**
   * Looks up one row by appending the uuid to the table URI and parses its payload. Returns null
   * when no row matches or the payload does not parse.
   */
  private static WalkaboutAnswer getByUuid(Context context, UUID uuid) {
    WalkaboutAnswer answer = null;
    Uri uri = CnpContentProvider.WALKABOUT_ANSWER_URI.buildUpon().appendPath(uuid.toString()).build();
    CnpLogger.i(LOG_TAG, "getByUuid answer:" + uri);


    Cursor cursor = context.getContentResolver().query(uri,
        new String[]{"payload"},
        null,
        null,
        null);
    if (cursor.getCount() < 1) {
      return null;
    }
    cursor.moveToFirst();

    try {
      answer = WalkaboutAnswer.parse(new JSONObject(cursor.getString(0)));
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      cursor.close();
    }
    return answer;
  }

  /**
   * Reads the stored answer, applies the value through WalkaboutAnswer.setValue, then writes the
   * whole row back to the URI built from the answer's uuid. The write includes a regenerated
   * payload.
   */
  public static void setValueByUuid(Context context, UUID uuid, String value) {

    WalkaboutAnswer walkaboutAnswer = getByUuid(context, uuid);

    walkaboutAnswer = WalkaboutAnswer.setValue(walkaboutAnswer, value);

    Uri uri = CnpContentProvider.WALKABOUT_ANSWER_URI.buildUpon().appendPath(walkaboutAnswer.uuid.toString()).build();

    try {
      ContentValues cv = toContentValues(walkaboutAnswer);
      context.getContentResolver().update(uri, cv, "", new String[]{});
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds an answer for one question of a walkabout and inserts it at once. The id comes from
   * getNextNewId, and both timestamps are the current time in seconds. The session values come
   * from PreferencesStore. The rank, uuid, question text, type and options come from
   * walkaboutTypeQuestion. The object is returned even if building the row throws JSONException
   * and nothing is inserted.
   */
  public static WalkaboutAnswer createNew(Context context, Walkabout walkabout, WalkaboutTypeQuestion walkaboutTypeQuestion) {
    long now = new Date().getTime() / 1000;
    CnpSession session = PreferencesStore.getSession(context);
    WalkaboutAnswer walkaboutAnswer = new WalkaboutAnswer(getNextNewId(context),
        UUID.randomUUID(),
        true,
        now,
        now,
        session.pid,
        session.uid,
        0,
        walkaboutTypeQuestion.rank,
        walkabout.uuid,
        walkaboutTypeQuestion.uuid,
        walkaboutTypeQuestion.question,
        walkaboutTypeQuestion.questionType,
        walkaboutTypeQuestion.questionOptions,
        "",
        "",
        "",
        true,
        true
    );

    CnpLogger.i(LOG_TAG, "createNew answer:" + walkaboutAnswer);

    try {
      context.getContentResolver().insert(CnpContentProvider.WALKABOUT_ANSWER_URI, toContentValues(walkaboutAnswer));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return walkaboutAnswer;
  }
}
