/*
 * Stores tickets in a local SQLite table, where each row holds a few searchable columns beside the
 * full JSON payload. init builds the table and its indexes, and remove drops it. insertOrUpdate
 * writes batches from ContentValues inside one transaction, first moving any row that already
 * carries the incoming uuid onto the incoming id and then replacing it. The changed column splits
 * rows into locally changed ones (changed > 0) and unchanged ones: delNewtickets,
 * countChangedTickets and getChangedTickets act on the first group, and getTicketsLastChange reads
 * only the second. getTicketsNextNewId hands out ids at or below -1, which keeps new local rows
 * apart from positive ids.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.contract.obj.Place;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DbTickets extends DbDefault {

  /**
   * TABLE_NAME and PRI_ID are joined into every SQL string in this class and are also returned by
   * getTableName and getPriId, so changing either renames the table or the key for all statements
   * at once.
   */
  public static String TABLE_NAME = "tickets";
  public static String PRI_ID = "tid";

  public static final String COLUMN_UUID = "uuid";
  public static final String COLUMN_ACTIVE = "active";
  /**
   * Numeric flag: every query in this class treats a value above 0 as a locally changed row and 0
   * as an unchanged one.
   */
  public static final String COLUMN_CHANGED = "changed";
  public static final String COLUMN_LAST_CHANGED = "lastChange";
  public static final String COLUMN_STATUS = "status";
  public static final String COLUMN_MAP_LEVEL = "map_floor";
  public static final String COLUMN_INSTANCE = "instance";

  public static final String COLUMN_WORKPLACE_UUID = "workplace_uuid";
  public static final String COLUMN_WORKPLACE_PATH = "workplacePath";
  public static final String COLUMN_BUILDING_UUID = "building_uuid";
  public static final String COLUMN_FURNITURE_UUID = "furniture_uuid";
  public static final String COLUMN_FACILITY_UUID = "facility_uuid";
  public static final String COLUMN_AUDIT_UUID = "audit_uuid";
  public static final String COLUMN_B1300_UUID = "b1300_uuid";
  public static final String COLUMN_WP_CHECKPOINT_UUID = "wpcheckpoint_uuid";


  public static final String COLUMN_PAYLOAD = "payload";

  public static final int MIN_DB_VERSION = 40;
  private static final String LOG_TAG = DbTickets.class.getSimpleName();

  /**
   * Supplies the readable and writable handles for the instance methods; insertOrUpdate instead
   * works on the database its caller passes in.
   */
  private final CnpMobileDb _dbh;

  public DbTickets(CnpMobileDb dbh) {
    _dbh = dbh;
  }

  /**
   * Creates the table with tid as its integer primary key, then one index per lookup column, which
   * excludes payload. Plain CREATE is used, so calling this while the table exists throws; remove
   * must run first.
   */
  public static void init(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY, "+
        DbTickets.COLUMN_UUID + " TEXT, " +
        DbTickets.COLUMN_ACTIVE + " NUMERIC, " +
        DbTickets.COLUMN_CHANGED + " NUMERIC, " +
        DbTickets.COLUMN_LAST_CHANGED + " NUMERIC, " +
        DbTickets.COLUMN_STATUS + " NUMERIC, " +
        DbTickets.COLUMN_INSTANCE + " TEXT, " +
        DbTickets.COLUMN_MAP_LEVEL + " TEXT, " +
        DbTickets.COLUMN_WORKPLACE_UUID + " TEXT, " +
        DbTickets.COLUMN_WORKPLACE_PATH + " TEXT, " +
        DbTickets.COLUMN_BUILDING_UUID + " TEXT, " +
        DbTickets.COLUMN_FURNITURE_UUID + " TEXT, " +
        DbTickets.COLUMN_FACILITY_UUID + " TEXT, " +
        DbTickets.COLUMN_B1300_UUID + " TEXT, " +
        DbTickets.COLUMN_WP_CHECKPOINT_UUID + " TEXT, " +
        DbTickets.COLUMN_AUDIT_UUID + " TEXT, " +
          DbTickets.COLUMN_PAYLOAD + " TEXT )");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_map_level on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_MAP_LEVEL + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_status on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_STATUS + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_instance on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_INSTANCE + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_workplace on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_WORKPLACE_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_workplace_path on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_WORKPLACE_PATH + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_building on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_BUILDING_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_furniture on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_FURNITURE_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_facility on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_FACILITY_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_audit on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_AUDIT_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_b1300 on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_B1300_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_wpcp on " + DbTickets.TABLE_NAME + "(" + DbTickets.COLUMN_WP_CHECKPOINT_UUID + ")");
  }

  @Override
  public String getTableName() {
    return TABLE_NAME;
  }

  @Override
  public String getPriId() {
    return PRI_ID;
  }

  @Override
  public CnpMobileDb getCnpMobileDb() {
    return _dbh;
  }

  @Override
  public void remove(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
  }

  /**
   * Deletes all rows but keeps the table and its indexes, unlike remove.
   */
  public void truncate() {
    SQLiteDatabase db = _dbh.getWritableDatabase();
    db.execSQL("DELETE FROM " + TABLE_NAME);
  }


  /**
   * Returns the number of entries actually written, not counting skipped ones, so three entries
   * with one empty payload return 2. The transaction is opened and closed here on the db the
   * caller supplies.
   */
  public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
    int cnt = 0;
    // Moves a row that already has this uuid onto the incoming id, so the insert below replaces it
    // instead of leaving a second row with the same uuid under its old id. For example, a local
    // ticket stored as -2 that the batch brings back as 57 ends up as one row, 57.
    String upStr = "UPDATE "+ TABLE_NAME +
      " SET "+ DbTickets.PRI_ID +" = ? WHERE "+
      DbTickets.COLUMN_UUID+ "= ? ;";
    // The column list must stay in step with bind indexes 1 to 17 below; the placeholder groups of
    // five are only spaced for counting.
    String insStr = "INSERT or replace into "+ TABLE_NAME +
      " ("+DbTickets.PRI_ID +"," +
      DbTickets.COLUMN_UUID+ ", "+
      DbTickets.COLUMN_ACTIVE+ ", "+
      DbTickets.COLUMN_CHANGED+ ", "+
      DbTickets.COLUMN_LAST_CHANGED+ ", "+
      DbTickets.COLUMN_STATUS+ ", " +
      DbTickets.COLUMN_INSTANCE+ ", " +
      DbTickets.COLUMN_MAP_LEVEL+ ", " +
      DbTickets.COLUMN_WORKPLACE_UUID+ ", " +
      DbTickets.COLUMN_WORKPLACE_PATH+ ", " +
      DbTickets.COLUMN_BUILDING_UUID+ ", " +
      DbTickets.COLUMN_FURNITURE_UUID+ ", " +
      DbTickets.COLUMN_FACILITY_UUID+ ", " +
      DbTickets.COLUMN_B1300_UUID+ ", " +
      DbTickets.COLUMN_WP_CHECKPOINT_UUID+ ", " +
      DbTickets.COLUMN_AUDIT_UUID+ ", " +
      DbTickets.COLUMN_PAYLOAD+
      ")values (?, ?, ?, ?, ?,   ?, ?, ?, ?, ?,   ?, ?, ?, ?, ?,    ?, ?);";
    db.beginTransaction();
    try {
    SQLiteStatement stmt1 = db.compileStatement(upStr);
    SQLiteStatement stmt2 = db.compileStatement(insStr);
    for (ContentValues cv : values) {
      // entries without payload are skipped
      if(cv==null || cv.getAsString(DbTickets.COLUMN_PAYLOAD)==null || cv.getAsString(DbTickets.COLUMN_PAYLOAD).equals("")){
        continue;
      }
      // bindLong takes primitives, so every numeric key bound here must be present in cv, because
      // a missing one unboxes null and throws. bindString also throws on a null string, so any
      // such entry ends the batch with an exception.
      stmt1.bindLong(1, cv.getAsLong(DbTickets.PRI_ID));
      stmt1.bindString(2, cv.getAsString(DbTickets.COLUMN_UUID));
      // Affects zero rows when no row has this uuid yet, so a first-seen ticket passes straight to
      // the insert.
      stmt1.executeUpdateDelete();
      stmt1.clearBindings();

      stmt2.bindLong(1, cv.getAsLong(DbTickets.PRI_ID));
      stmt2.bindString(2, cv.getAsString(DbTickets.COLUMN_UUID));
      stmt2.bindLong(3, cv.getAsInteger(DbTickets.COLUMN_ACTIVE));
      stmt2.bindLong(4, cv.getAsInteger(DbTickets.COLUMN_CHANGED));
      stmt2.bindLong(5, cv.getAsLong(DbTickets.COLUMN_LAST_CHANGED));
      stmt2.bindLong(6, cv.getAsLong(DbTickets.COLUMN_STATUS));
      stmt2.bindString(7, cv.getAsString(DbTickets.COLUMN_INSTANCE));
      stmt2.bindString(8, cv.getAsString(DbTickets.COLUMN_MAP_LEVEL));
      stmt2.bindString(9, cv.getAsString(DbTickets.COLUMN_WORKPLACE_UUID));
          stmt2.bindString(10, cv.getAsString(DbTickets.COLUMN_WORKPLACE_PATH));
          stmt2.bindString(11, cv.getAsString(DbTickets.COLUMN_BUILDING_UUID));
          stmt2.bindString(12, cv.getAsString(DbTickets.COLUMN_FURNITURE_UUID));
          stmt2.bindString(13, cv.getAsString(DbTickets.COLUMN_FACILITY_UUID));
          stmt2.bindString(14, cv.getAsString(DbTickets.COLUMN_B1300_UUID));
          stmt2.bindString(15, cv.getAsString(DbTickets.COLUMN_WP_CHECKPOINT_UUID));
          stmt2.bindString(16, cv.getAsString(DbTickets.COLUMN_AUDIT_UUID));
      stmt2.bindString(17, cv.getAsString(DbTickets.COLUMN_PAYLOAD));

      // OR REPLACE deletes any row holding the same tid before inserting, so the whole row,
      // payload included, is overwritten and not merged.
      stmt2.executeInsert();
      stmt2.clearBindings();

      // If another thread waits, this commits the rows written so far and starts a new
      // transaction, so a later failure rolls back only the rows written after the last yield.
      db.yieldIfContendedSafely();
      cnt++;
    }
    // Only reached when every row succeeded; an exception skips this call and the transaction
    // is ended without being marked successful.
    db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return cnt;
  }

  /**
   * Deletes every row whose changed value is above 0, whatever its id; rows with changed = 0 stay.
   */
  public void delNewtickets() {
    SQLiteDatabase db = _dbh.getWritableDatabase();
    db.execSQL("DELETE FROM " + TABLE_NAME+" WHERE "+COLUMN_CHANGED+">0");
  }

  /**
   * COUNT(*) always returns exactly one row, so column 0 after moveToFirst is the count, which is
   * 0 for an empty table.
   */
  public int countTickets(){
    SQLiteDatabase db = _dbh.getReadableDatabase();
    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
    if (cursor != null)
      cursor.moveToFirst();
    int ret = cursor.getInt(0);
    cursor.close();
    return ret;
  }

  public int countChangedTickets(){
    SQLiteDatabase db = _dbh.getReadableDatabase();
    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);
    if (cursor != null)
      cursor.moveToFirst();
    int ret = cursor.getInt(0);
    cursor.close();
    return ret;
  }

  /**
   * Reads only the payload column (index 3). Each payload is parsed as JSON into a Place, so a
   * payload that is not valid JSON throws JSONException to the caller. No ORDER BY is given, so
   * the list follows SQLite's row order.
   */
  public List<Place> getChangedTickets() throws JSONException {
    SQLiteDatabase db = _dbh.getReadableDatabase();
    Cursor cursor = db.rawQuery("SELECT " + DbTickets.PRI_ID + ", " + COLUMN_UUID + ", "+ COLUMN_ACTIVE + ", "+ DbTickets.COLUMN_PAYLOAD + " FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);
    List<Place> result = new ArrayList<Place>();
    // With no changed rows the cursor is closed and an empty list is returned, so moveToFirst and
    // the do-while never run on an empty cursor.
    if (cursor.getCount() < 1) {
      cursor.close();
      return result;
    }
    if (cursor != null)
      cursor.moveToFirst();
    do {
      result.add(Place.parse(new JSONObject(cursor.getString(3) )));
    } while (cursor.moveToNext());
    cursor.close();
    return result;
  }

  // locally created tickets get negative ids below the current minimum
  public long getTicketsNextNewId(){
    SQLiteDatabase db = _dbh.getReadableDatabase();
    // Examples: a minimum tid of 120 gives -1, a minimum of 0 gives -1, and a minimum of -4 gives
    // -5. Nothing is reserved, so two calls without an insert in between return the same id.
    Cursor cursor = db.rawQuery("SELECT MIN(" + PRI_ID + ") FROM " + TABLE_NAME, null);
    if (cursor != null)
      cursor.moveToFirst();

    long r = cursor.getLong(0);
    cursor.close();
    return (r > 0) ? -1 : r - 1;
  }

  public long getTicketsLastChange(){
    SQLiteDatabase db = _dbh.getReadableDatabase();
    // Takes the newest lastChange among rows with changed = 0 only, so locally changed rows, even
    // ones with later timestamps, never raise the result.
    Cursor cursor = db.rawQuery("SELECT MAX(" + COLUMN_LAST_CHANGED + ") FROM " + TABLE_NAME + " WHERE "+COLUMN_CHANGED+"=0", null);
    if (cursor != null)
      cursor.moveToFirst();

    long r = cursor.getLong(0);
    cursor.close();
    return r;
  }
}
