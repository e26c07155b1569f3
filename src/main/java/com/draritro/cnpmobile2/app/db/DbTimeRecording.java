/*
 * Keeps time recording entries in a local SQLite table: a JSON payload plus indexed fields for
 * lookup by uuid, reference uuid, flags and time values. init creates the table and its indexes,
 * remove drops it and truncate empties it. insertOrUpdate stores a batch of ContentValues in one
 * transaction, first moving any row with the incoming uuid onto the incoming id and then replacing
 * the row at that id. Unlike the ticket table, an entry is skipped only when the ContentValues
 * object itself is null.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbTimeRecording extends DbDefault {


  public static final String COLUMN_UUID = "uuid";
  public static final String COLUMN_REF_UUID = "refUuid";
  public static final String COLUMN_ACTIVE = "active";
  public static final String COLUMN_CREATED = "created";
  public static final String COLUMN_TIME = "time";
  public static final String COLUMN_LAST_CHANGED = "lastChange";
  public static final String COLUMN_CHANGED = "changed";
  public static final String COLUMN_INVOICE_DATE = "invoiceDate";
  public static final String COLUMN_PAYLOAD = "payload";

  public static String TABLE_NAME = "timerecording";
  public static String PRI_ID = "id";
  public static final int MIN_DB_VERSION = 92;

  private static final String LOG_TAG = DbTimeRecording.class.getSimpleName();

  private final CnpMobileDb _dbh;

  public DbTimeRecording(CnpMobileDb dbh) {
    _dbh = dbh;
  }

  /**
   * Plain CREATE TABLE and CREATE INDEX fail if the table exists, so this must run on a database
   * without it or after remove. Every column except payload and the key gets its own index.
   */
  public static void init(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY, "+
      DbTimeRecording.COLUMN_UUID + " TEXT, " +
      DbTimeRecording.COLUMN_REF_UUID + " TEXT, " +
      DbTimeRecording.COLUMN_ACTIVE + " NUMERIC, " +
      DbTimeRecording.COLUMN_CREATED + " NUMERIC, " +
      DbTimeRecording.COLUMN_TIME + " NUMERIC, " +
      DbTimeRecording.COLUMN_LAST_CHANGED + " NUMERIC, " +
        DbTimeRecording.COLUMN_CHANGED + " NUMERIC, " +
      DbTimeRecording.COLUMN_INVOICE_DATE + " NUMERIC, " +
      DbTimeRecording.COLUMN_PAYLOAD + " TEXT )");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_refUuid on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_REF_UUID + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_active on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_ACTIVE + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_changed on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_CHANGED + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_lastchanged on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_LAST_CHANGED + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_created on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_CREATED + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_time on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_TIME + ")");
    db.execSQL("CREATE INDEX " + TABLE_NAME + "_invoiceDate on " + DbTimeRecording.TABLE_NAME + "(" + DbTimeRecording.COLUMN_INVOICE_DATE + ")");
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
   * Returns how many entries were written; a null entry is skipped and not counted. Every other
   * entry must carry all the keys bound below, since a missing number fails to unbox and
   * bindString rejects null, and either failure ends the method with an exception.
   */
  public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
    int cnt = 0;
    // Re-keys a row that already has this uuid to the incoming id, so the insert that follows
    // replaces that row instead of leaving a duplicate uuid under its old id. When the uuid is
    // new, it changes nothing.
    String upStr = "UPDATE "+ TABLE_NAME +
      " SET "+ DbTimeRecording.PRI_ID +" = ? WHERE "+
      DbTimeRecording.COLUMN_UUID+ "= ? ;";
    // This column order differs from the CREATE TABLE order (refUuid follows active here), and
    // only this list decides which value goes to bind indexes 1 to 10 below.
    String insStr = "insert or replace into "+ TABLE_NAME +
      " ("+DbTimeRecording.PRI_ID +"," +
      DbTimeRecording.COLUMN_UUID+ ", "+
      DbTimeRecording.COLUMN_ACTIVE+ ", "+
      DbTimeRecording.COLUMN_REF_UUID+ ", "+
      DbTimeRecording.COLUMN_LAST_CHANGED+ ", "+
      DbTimeRecording.COLUMN_CREATED+ ", "+
      DbTimeRecording.COLUMN_TIME+ ", "+
      DbTimeRecording.COLUMN_CHANGED+ ", "+
      DbTimeRecording.COLUMN_INVOICE_DATE+ ", "+
      DbTimeRecording.COLUMN_PAYLOAD+
      ")values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    db.beginTransaction();
    try {
    SQLiteStatement stmt1 = db.compileStatement(upStr);
    SQLiteStatement stmt = db.compileStatement(insStr);
    for (ContentValues cv : values) {
      if(cv==null){
        continue;
      }
      stmt1.bindLong(1, cv.getAsLong(DbTimeRecording.PRI_ID));
      stmt1.bindString(2, cv.getAsString(DbTimeRecording.COLUMN_UUID));
      stmt1.executeUpdateDelete();
      stmt1.clearBindings();

      stmt.bindLong(1, cv.getAsLong(DbTimeRecording.PRI_ID));
      stmt.bindString(2, cv.getAsString(DbTimeRecording.COLUMN_UUID));
      stmt.bindLong(3, cv.getAsLong(DbTimeRecording.COLUMN_ACTIVE));
      stmt.bindString(4, cv.getAsString(DbTimeRecording.COLUMN_REF_UUID));
      stmt.bindLong(5, cv.getAsLong(DbTimeRecording.COLUMN_LAST_CHANGED));
      stmt.bindLong(6, cv.getAsLong(DbTimeRecording.COLUMN_CREATED));
      stmt.bindLong(7, cv.getAsLong(DbTimeRecording.COLUMN_TIME));
      stmt.bindLong(8, cv.getAsLong(DbTimeRecording.COLUMN_CHANGED));
      // The invoice date is bound as a string into a NUMERIC column, so SQLite's numeric affinity
      // stores it as a number when the text reads as one and as text otherwise.
      stmt.bindString(9, cv.getAsString(DbTimeRecording.COLUMN_INVOICE_DATE));
      stmt.bindString(10, cv.getAsString(DbTimeRecording.COLUMN_PAYLOAD));
      stmt.executeInsert();
      stmt.clearBindings();

      // Lets waiting threads in by committing the rows so far and starting a new transaction, so
      // an exception later rolls back only the rows after the last yield.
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
