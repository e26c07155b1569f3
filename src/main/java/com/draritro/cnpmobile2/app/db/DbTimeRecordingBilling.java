/*
 * Holds time recording billing records in a local SQLite table keyed only by id, with no uuid
 * column and no secondary indexes. insertOrUpdate writes a batch in one transaction with INSERT OR
 * REPLACE, so an incoming row overwrites whatever row has the same id. No re-keying step is needed
 * because nothing but the id identifies a row.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbTimeRecordingBilling extends DbDefault {


  public static final String COLUMN_ACTIVE = "active";
  public static final String COLUMN_IS_MASTER = "isMaster";
  public static final String COLUMN_PARENT_ID = "parentId";
  public static final String COLUMN_NAME = "name";
  public static final String COLUMN_PAYLOAD = "payload";

  public static final String TABLE_NAME = "timerecording_billing";
  public static final String PRI_ID = "id";
  public static final int MIN_DB_VERSION = 103;

  private static final String LOG_TAG = DbTimeRecordingBilling.class.getSimpleName();

  private final CnpMobileDb _dbh;

  public DbTimeRecordingBilling(CnpMobileDb dbh) {
    _dbh = dbh;
  }

  /**
   * parentId is stored as a plain number with no foreign key or index linking it to another row,
   * so lookups by it scan the whole table.
   */
  public static void init(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE "+ TABLE_NAME+" ( "+ PRI_ID +" INTEGER PRIMARY KEY, "+
      DbTimeRecordingBilling.COLUMN_ACTIVE +" NUMERIC, "+
      DbTimeRecordingBilling.COLUMN_IS_MASTER +" NUMERIC, "+
      DbTimeRecordingBilling.COLUMN_PARENT_ID +" NUMERIC, "+
      DbTimeRecordingBilling.COLUMN_NAME +" TEXT, "+
      DbTimeRecordingBilling.COLUMN_PAYLOAD +" TEXT )");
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
   * Returns the count of non-null entries written. Each written entry needs all six keys: a
   * missing number throws on unboxing, and bindString rejects a null name or payload. If a later
   * entry fails, rows committed at an earlier yield stay in the table.
   */
  public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
    int cnt = 0;
    String insStr = "INSERT OR REPLACE INTO "+ TABLE_NAME +
      " ("+DbTimeRecordingBilling.PRI_ID +"," +
      DbTimeRecordingBilling.COLUMN_ACTIVE+ ", "+
      DbTimeRecordingBilling.COLUMN_IS_MASTER+ ", "+
      DbTimeRecordingBilling.COLUMN_PARENT_ID+ ", "+
      DbTimeRecordingBilling.COLUMN_NAME+ ", "+
      DbTimeRecordingBilling.COLUMN_PAYLOAD+
      ")values (?, ?, ?, ?, ?, ?);";
    db.beginTransaction();
    try {
    SQLiteStatement stmt = db.compileStatement(insStr);
    for (ContentValues cv : values) {
      if(cv==null){
        continue;
      }

      stmt.bindLong(1, cv.getAsLong(DbTimeRecordingBilling.PRI_ID));
      stmt.bindLong(2, cv.getAsLong(DbTimeRecordingBilling.COLUMN_ACTIVE));
      stmt.bindLong(3, cv.getAsLong(DbTimeRecordingBilling.COLUMN_IS_MASTER));
      stmt.bindLong(4, cv.getAsLong(DbTimeRecordingBilling.COLUMN_PARENT_ID));
      stmt.bindString(5, cv.getAsString(DbTimeRecordingBilling.COLUMN_NAME));
      stmt.bindString(6, cv.getAsString(DbTimeRecordingBilling.COLUMN_PAYLOAD));
      stmt.executeInsert();
      stmt.clearBindings();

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
