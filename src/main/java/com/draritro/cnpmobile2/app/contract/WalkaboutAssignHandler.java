/*
 * Moves walkabout assignments between JSON, ContentValues and the assignment table behind
 * CnpContentProvider. Each assignment ties an audit uuid to aId and faId. Server rows and
 * WalkaboutAssign objects both become rows holding a full JSON payload plus queryable columns, and
 * readers rebuild objects from that payload. Unlike the answer table, changed is stored as 1 or 0,
 * and the change queries match changed =1. inSelectedPlaceList queries a second URI whose
 * selection uses the aliases ass and fa to filter by a facility path prefix, and addNew creates
 * local rows with ids from getNextNewId.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.WalkaboutAssign;
import com.draritro.cnpmobile2.app.db.DbWalkaboutAssign;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutAssignHandler {
  private static final String LOG_TAG = "WalkaAssignHandler";
  private static final Uri WALKABOUT_ASSIGN_URI = CnpContentProvider.WALKABOUT_ASSIGN_URI;
  /**
   * The facility URI is the one whose selection can refer to fa.workplace_path alongside the ass
   * columns.
   */
  private static final Uri WALKABOUT_ASSIGN_FACILITY_URI = CnpContentProvider.WALKABOUT_ASSIGN_FACILITY_URI;

  /**
   * Server rows must carry id, uuid, active, lastChangedU, auditUuid, aId and faId, because getInt
   * and getString throw JSONException when a key is missing. Only changed may be absent, and then
   * it becomes 0. This overload reads aId and faId as strings, while the object overload stores
   * the object's fields.
   */
  public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
    ContentValues values = new ContentValues();
    JSONObject jsonWalkaboutAssign = JsonHelper.readJSONObject(in);

    values.put(DbWalkaboutAssign.PRI_ID, jsonWalkaboutAssign.getInt("id"));
    values.put("uuid", jsonWalkaboutAssign.getString("uuid"));
    values.put("active", jsonWalkaboutAssign.getString("active"));
    values.put("changed", jsonWalkaboutAssign.optInt("changed"));
    values.put("lastChange", jsonWalkaboutAssign.getString("lastChangedU"));
    values.put("auditUuid", jsonWalkaboutAssign.getString("auditUuid"));
    values.put("aId", jsonWalkaboutAssign.getString("aId"));
    values.put("faId", jsonWalkaboutAssign.getString("faId"));

    values.put("payload", jsonWalkaboutAssign.toString());
    return values;
  }

  public static ContentValues toContentValues(WalkaboutAssign walkaboutAssign) throws JSONException {
    ContentValues values = new ContentValues();
    values.put(DbWalkaboutAssign.PRI_ID, walkaboutAssign.id);
    values.put("uuid", walkaboutAssign.uuid.toString());
    values.put("active", walkaboutAssign.active ? 1 : 0);
    // Here changed is a boolean stored as 1 or 0, which is what the changed =1 queries below
    // match.
    values.put("changed", walkaboutAssign.changed ? 1 : 0);
    values.put("lastChange", walkaboutAssign.lastChangedU);
    values.put("auditUuid", walkaboutAssign.auditUuid.toString());
    values.put("aId", walkaboutAssign.aId);
    values.put("faId", walkaboutAssign.faId);

    values.put("payload", walkaboutAssign.unParse().toString());
    return values;
  }

  public static WalkaboutAssign fromJson(String jsonAnswerString) throws JSONException {
    JSONObject jsonWalkabout = new JSONObject(jsonAnswerString);
    WalkaboutAssign walkaboutAssign = WalkaboutAssign.parse(jsonWalkabout);
    return walkaboutAssign;
  }

  /**
   * Expects the payload in column 1, as in the uuid, payload projections used here.
   */
  public static WalkaboutAssign fromCursor(Cursor cursor) throws JSONException {
    return fromJson(cursor.getString(1));
  }

  public static int getCount(Context context) {
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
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
   * lastChange is stored in seconds, and multiplying by 1000 gives milliseconds, e.g. 60 becomes
   * 60000.
   */
  public static Date getLastChange(Context context) {
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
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
   * Restricted to rows whose changed column is 0, which getChangesAsJson does not return.
   */
  public static Date getLastChangeServer(Context context) {
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
        CnpContentProvider.getLastChangeRowsProjection("lastChange"),
        "changed= 0",
        null,
        null);
    cursor.moveToFirst();
    Date d = new Date(cursor.getLong(0) * 1000);
    cursor.close();

    return d;
  }

  public static int getChangesCount(Context context) {
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
        new String[]{"uuid", "payload"},
        " changed =1 ",
        null,
        DbWalkaboutAssign.PRI_ID);
    int cnt = cursor.getCount();
    cursor.close();
    return cnt;
  }

  /*
   * Get all changed assign entries from table as JsonObject
   *
   * @return JsonObject with changed entries
   */
  public static JSONObject getChangesAsJson(Context context) {

    // Maps uuid to parsed payload for rows with changed =1, in PRI_ID order, so a later row with
    // the same uuid overwrites an earlier one. Null payloads are logged and unparseable ones
    // printed, and both are skipped, so the object may have fewer entries than getChangesCount.
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
        new String[]{"uuid", "payload", DbWalkaboutAssign.PRI_ID},
        " changed =1 ",
        null,
        DbWalkaboutAssign.PRI_ID);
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
   * Returns the active assignments of one audit, parsed from payload and ordered by PRI_ID. Rows
   * with a null or unparseable payload are left out, and no match yields an empty list.
   */
  public static List<WalkaboutAssign> getFacilities(Context context, UUID auditUuid) {
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
        new String[]{"uuid", "payload", DbWalkaboutAssign.PRI_ID},
        " active =1 " +
            "AND auditUuid = '" + auditUuid.toString() + "' "
        ,
        null,
        DbWalkaboutAssign.PRI_ID);

    List<WalkaboutAssign> result = new ArrayList<WalkaboutAssign>() {
    };
    if (cursor == null || cursor.getCount() < 1) {
      return result;
    }

    cursor.moveToFirst();
    do {
      try {
        if (cursor.getString(1) != null) {
          result.add(WalkaboutAssign.parse(new JSONObject(cursor.getString(1))));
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
   * Returns the PRI_ID of each active assignment of the walkabout whose fa.workplace_path starts
   * with selectedUuidPath. The trailing % makes this a prefix match, so a path p matches p itself
   * and every longer path beginning with p. A null path becomes the text null through
   * String.valueOf.
   */
  public static List<Long> inSelectedPlaceList(Context context,  UUID walkAboutUuid,String selectedUuidPath) {
    // quotes are doubled so the path cannot break out of the SQL literal
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_FACILITY_URI,
        new String[]{DbWalkaboutAssign.PRI_ID},
        " ass.active =1 " +
            "AND ass.auditUuid = '" + walkAboutUuid.toString() + "' "+
              " AND fa.workplace_path LIKE '" + String.valueOf(selectedUuidPath).replace("'", "''") + "%' "
        ,
        null,
        DbWalkaboutAssign.PRI_ID);

    List<Long> result = new ArrayList<Long>() {
    };
    if (cursor == null || cursor.getCount() < 1) {
      return result;
    }

    cursor.moveToFirst();
    do {
      // Ids that read as null are logged and skipped; the others are read as long.
      if (cursor.getString(0) != null) {
        result.add(cursor.getLong(0));
      } else {
        CnpLogger.e(LOG_TAG, "Error in Walkabout : " + cursor.getString(0) + " empty!");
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
    // Same countdown as for answers: a positive lowest id gives -1, otherwise the lowest id minus
    // one, e.g. -2 gives -3.
    Cursor cursor = context.getContentResolver().query(WALKABOUT_ASSIGN_URI,
        CnpContentProvider.getLowestIdProjection(DbWalkaboutAssign.PRI_ID),
        null,
        null,
        null);
    cursor.moveToFirst();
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

  /**
   * Creates and inserts an assignment for auditUuid with a random uuid, an id from getNextNewId,
   * and both timestamps set to the current time in seconds. If building the row throws
   * JSONException, the stack trace is printed and nothing is inserted.
   */
  public static void addNew(Context context,UUID auditUuid,long aId,long faId) {

    long now = new Date().getTime() / 1000;
    WalkaboutAssign w = new WalkaboutAssign(
        getNextNewId(context),
        UUID.randomUUID(),
        true,
        now,
        now,
        auditUuid,
        aId,
        faId,
        true,
        false);

    CnpLogger.e(LOG_TAG,"addNew "+w);

    try {
      context.getContentResolver().insert(WALKABOUT_ASSIGN_URI,toContentValues(w));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

}
