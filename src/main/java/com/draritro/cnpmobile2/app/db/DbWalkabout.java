/*
 * Stores walkabouts in a local SQLite table: a JSON payload plus name, type id, status, validity
 * time and sync fields, with indexes on the fields used for filtering. init and remove create and
 * drop the table, and truncate clears its rows. insertOrUpdate writes a batch in one transaction,
 * logging each uuid, moving any row with the incoming uuid onto the incoming id and then replacing
 * the row at that id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkabout extends DbDefault {


  public static String TABLE_NAME = "walkabout";
  public static String PRI_ID = "id";

  public static final String COLUMN_UUID = "uuid";
  public static final String COLUMN_NAME = "name";
  public static final String COLUMN_TYPE_ID = "walkaboutTypeId";
  public static final String COLUMN_ACTIVE = "active";
  public static final String COLUMN_CHANGED = "changed";
  public static final String COLUMN_VALID_UNTIL = "validUntil";
  public static final String COLUMN_STATUS = "status";
  public static final String COLUMN_LAST_CHANGED = "lastChange";
  public static final String COLUMN_INSTANCE = "instance";
  public static final String COLUMN_PAYLOAD = "payload";

  public static final int MIN_DB_VERSION = 100;

  private static final String LOG_TAG = DbWalkabout.class.getSimpleName();

  private final CnpMobileDb _dbh;

  public DbWalkabout(CnpMobileDb dbh) {
    _dbh = dbh;
  }

  /**
   * Indexes cover uuid, active, changed, type id, status and validUntil; name, instance and
   * payload are not indexed. CREATE without IF NOT EXISTS means this throws on a database that
   * already has the table.
   */
  public static void init(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE "+ TABLE_NAME+" ( "+ PRI_ID +" INTEGER PRIMARY KEY, "+
      DbWalkabout.COLUMN_UUID+" TEXT, "+
      DbWalkabout.COLUMN_ACTIVE+" NUMERIC, "+
      DbWalkabout.COLUMN_CHANGED+" NUMERIC, "+
      DbWalkabout.COLUMN_LAST_CHANGED+" NUMERIC, "+
      DbWalkabout.COLUMN_INSTANCE+" TEXT, "+
        DbWalkabout.COLUMN_NAME+" TEXT, "+
        DbWalkabout.COLUMN_TYPE_ID+" NUMERIC, "+
        DbWalkabout.COLUMN_STATUS+" NUMERIC, "+
        DbWalkabout.COLUMN_VALID_UNTIL+" NUMERIC, "+
      DbWalkabout.COLUMN_PAYLOAD+" TEXT )");
    db.execSQL("CREATE INDEX "+ TABLE_NAME+"_uuid on "+ DbWalkabout.TABLE_NAME+"("+DbWalkabout.COLUMN_UUID+")");
    db.execSQL("CREATE INDEX "+ TABLE_NAME+"_active on "+ DbWalkabout.TABLE_NAME+"("+DbWalkabout.COLUMN_ACTIVE+")");
    db.execSQL("CREATE INDEX "+ TABLE_NAME+"_changed on "+ DbWalkabout.TABLE_NAME+"("+DbWalkabout.COLUMN_CHANGED+")");
    db.execSQL("CREATE INDEX "+ TABLE_NAME+"_walkaboutTypeId on "+ DbWalkabout.TABLE_NAME+"("+DbWalkabout.COLUMN_TYPE_ID+")");
    db.execSQL("CREATE INDEX "+ TABLE_NAME+"_status on "+ DbWalkabout.TABLE_NAME+"("+DbWalkabout.COLUMN_STATUS+")");
    db.execSQL("CREATE INDEX "+ TABLE_NAME+"_validUntil on "+ DbWalkabout.TABLE_NAME+"("+DbWalkabout.COLUMN_VALID_UNTIL+")");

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

  public void truncate() {
    SQLiteDatabase db = _dbh.getWritableDatabase();
    db.execSQL("DELETE FROM " + TABLE_NAME);
  }


  /**
   * Returns the number of non-null entries written. All bound keys must be present, because a null
   * number fails to unbox, bindString rejects a null string, and the resulting exception ends the
   * batch.
   */
  public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
    int cnt = 0;
    // Gives an existing row with the same uuid the incoming id first, so the INSERT OR REPLACE
    // below overwrites that row instead of adding a second row with the same uuid. With a new
    // uuid, it updates nothing.
    String upStr = "UPDATE "+ TABLE_NAME +
      " SET "+ DbWalkabout.PRI_ID +" = ? WHERE "+
      DbWalkabout.COLUMN_UUID+ "= ? ;";
    String insStr = "insert or replace into "+ TABLE_NAME +
      " ("+DbWalkabout.PRI_ID +","+
      DbWalkabout.COLUMN_UUID+ ","+
      DbWalkabout.COLUMN_ACTIVE+ ","+
      DbWalkabout.COLUMN_CHANGED+ ","+
      DbWalkabout.COLUMN_LAST_CHANGED+ ","+
      DbWalkabout.COLUMN_INSTANCE+ ","+
      DbWalkabout.COLUMN_NAME+ ","+
      DbWalkabout.COLUMN_TYPE_ID+ ","+
      DbWalkabout.COLUMN_STATUS+ ","+
      DbWalkabout.COLUMN_VALID_UNTIL+ ","+
      DbWalkabout.COLUMN_PAYLOAD+
      ") values (?, ?, ?, ?, ?,    ?, ?, ?, ?, ?,    ?);";
    db.beginTransaction();
    try {
    SQLiteStatement stmt1 = db.compileStatement(upStr);
    SQLiteStatement stmt2 = db.compileStatement(insStr);
    for (ContentValues cv : values) {
      if(cv==null){
        continue;
      }
      // Logs once per non-null entry, so a batch of 500 walkabouts writes 500 log lines.
      CnpLogger.i(LOG_TAG, "process "+cv.getAsString(DbWalkabout.COLUMN_UUID));
      stmt1.bindLong(1, cv.getAsLong(DbWalkabout.PRI_ID));
      stmt1.bindString(2, cv.getAsString(DbWalkabout.COLUMN_UUID));
      stmt1.executeUpdateDelete();
      stmt1.clearBindings();

      stmt2.bindLong(1, cv.getAsLong(DbWalkabout.PRI_ID));
      stmt2.bindString(2, cv.getAsString(DbWalkabout.COLUMN_UUID));
      stmt2.bindLong(3, cv.getAsInteger(DbWalkabout.COLUMN_ACTIVE));
      // changed is read as a Boolean and stored as 1 or 0, unlike the integer flags beside it, so
      // this method never writes any other value to that column.
      stmt2.bindLong(4, (cv.getAsBoolean(DbWalkabout.COLUMN_CHANGED)?1:0));
      stmt2.bindLong(5, cv.getAsLong(DbWalkabout.COLUMN_LAST_CHANGED));
      stmt2.bindString(6, cv.getAsString(DbWalkabout.COLUMN_INSTANCE));
      stmt2.bindString(7, cv.getAsString(DbWalkabout.COLUMN_NAME));
      stmt2.bindLong(8, cv.getAsLong(DbWalkabout.COLUMN_TYPE_ID));
      stmt2.bindLong(9, cv.getAsInteger(DbWalkabout.COLUMN_STATUS));
      stmt2.bindLong(10, cv.getAsLong(DbWalkabout.COLUMN_VALID_UNTIL));
      stmt2.bindString(11, cv.getAsString(DbWalkabout.COLUMN_PAYLOAD));
      stmt2.executeInsert();
      stmt2.clearBindings();

      // May commit the rows written so far to let other threads in; a later failure then rolls
      // back only the rows after that yield.
      db.yieldIfContendedSafely();
      cnt++;
    }
    db.setTransactionSuccessful();
    } finally {
    db.endTransaction();
    }
    return cnt;
  }
}
