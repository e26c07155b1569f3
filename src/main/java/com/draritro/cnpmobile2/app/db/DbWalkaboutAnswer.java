/*
 * Defines the walkaboutAnswer SQLite table and writes batches of its rows. init and remove create
 * or drop the table with its indexes on a SQLiteDatabase the caller passes in. truncate instead
 * opens a writable database through the CnpMobileDb given to the constructor, which the overridden
 * getters hand to the DbDefault base. insertOrUpdate first re-keys any stored row with the same
 * uuid to the incoming id, then overwrites that id with all columns, row by row inside one
 * transaction.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutAnswer extends DbDefault {

    private static final String LOG_TAG = "DbWalkaboutAnswer";
    /**
     * Helper used by truncate to get a writable database, and returned by getCnpMobileDb.
     */
    private final CnpMobileDb _dbh;


    public static String TABLE_NAME = "walkaboutAnswer";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";

    /**
     * The value is auditUuid, so the table, its index and the insert all use a column named
     * auditUuid.
     */
    public static final String COLUMN_WALKABOUT_UUID = "auditUuid";

    public static final String COLUMN_PAYLOAD= "payload";

    public final static int MIN_DB_VERSION = 100;

    public DbWalkaboutAnswer(final CnpMobileDb dbh) {
        _dbh = dbh;
    }

    /**
     * CREATE TABLE has no IF NOT EXISTS, so this throws if the table is already there.
     */
    public static void init(final SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY,"+
                " "+COLUMN_UUID+" TEXT, "+COLUMN_WALKABOUT_UUID+" TEXT, "+COLUMN_ACTIVE+" NUMERIC, "+COLUMN_CHANGED+" NUMERIC, "+COLUMN_LAST_CHANGED+" NUMERIC, "+COLUMN_PAYLOAD+" TEXT )");

        // Index names are the table name plus a suffix, for example walkaboutAnswer_uuid.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_auditUuid on "+TABLE_NAME+"("+COLUMN_WALKABOUT_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_active on "+TABLE_NAME+"("+COLUMN_ACTIVE+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_changed on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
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
     * Returns the count of non-null entries written; null entries are skipped, so an empty array
     * returns 0. A missing numeric key unboxes null and throws, and a null string makes bindString
     * throw. Either exception skips setTransactionSuccessful, so the transaction rolls back.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] result) {
        int cnt = 0;

        // Moves a stored row with this uuid onto the incoming id, because the insert-or-replace
        // below matches only on id. Without it, an entry with a new id would add a second row for
        // the uuid. Example: stored id 5 with uuid A and incoming id 9 with uuid A: the row
        // becomes id 9, then is replaced.
        String sql1 = "UPDATE " + TABLE_NAME
                + " SET " + DbWalkaboutAnswer.PRI_ID + " = ?"
                + " WHERE uuid= ? ;";

        // Placeholders follow id, uuid, active, changed, lastChange, auditUuid, payload; bind
        // indexes 1 to 7 below must keep this order.
        String sql2 = "insert or replace into "+TABLE_NAME+" ("+DbWalkaboutAnswer.PRI_ID+","+
                COLUMN_UUID+","+
                COLUMN_ACTIVE+","+
                DbWalkaboutAnswer.COLUMN_CHANGED+","+
                COLUMN_LAST_CHANGED+","+
                COLUMN_WALKABOUT_UUID+","+
                COLUMN_PAYLOAD+") "
                + "values (?, ?, ?, ?, ?, "
                + "   ?, ?);";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(sql1);
        SQLiteStatement stmt2 = db.compileStatement(sql2);

        for (ContentValues cv : result) {
            if (null != cv) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));
                stmt1.bindLong(1, cv.getAsLong(DbWalkaboutAnswer.PRI_ID));
                stmt1.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt1.executeUpdateDelete();
                stmt1.clearBindings();

                stmt2.bindLong(1, cv.getAsLong(DbWalkaboutAnswer.PRI_ID));
                stmt2.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                stmt2.bindLong(4, cv.getAsBoolean(DbWalkaboutAnswer.COLUMN_CHANGED)?1:0);
                stmt2.bindLong(5, cv.getAsLong(DbWalkaboutAnswer.COLUMN_LAST_CHANGED));
                stmt2.bindString(6, cv.getAsString(DbWalkaboutAnswer.COLUMN_WALKABOUT_UUID));
                stmt2.bindString(7, cv.getAsString(COLUMN_PAYLOAD));
                stmt2.executeInsert();
                stmt2.clearBindings();
                // When another thread waits, this commits the rows so far and starts a new
                // transaction, so a later failure undoes only rows after the last yield.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }
}
