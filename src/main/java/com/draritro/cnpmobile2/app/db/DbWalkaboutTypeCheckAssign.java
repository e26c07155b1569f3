/*
 * Keeps rows linking four numeric ids (atId, acpId, faId and wid) in the walkaboutTypeCheckAssign
 * SQLite table, each of them indexed along with uuid, active and changed. init creates the table
 * and its seven indexes, remove drops it, truncate empties it, and insertOrUpdate writes a batch
 * read from ContentValues keyed by the column constants. The getters give DbDefault the table
 * name, key column and held CnpMobileDb, while insertOrUpdate writes through the database its
 * caller passes.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutTypeCheckAssign extends DbDefault {
    public final static int MIN_DB_VERSION = 100;

    private final static String LOG_TAG = "DbWalkaTCheckAss";

    /*
     *   property constants
     */
    public static String TABLE_NAME = "walkaboutTypeCheckAssign";
    public static String PRI_ID = "id";

    // fields
    public static final String COLUMN_ATID = "atId";                            // assignment of audit-type with
    public static final String COLUMN_FAID = "faId";                            // flow/action/behavior
    public static final String COLUMN_ACPID = "acpId";                          // check audit-point-type
    public static final String COLUMN_WID = "wid";                              // workspace id


    // status fields
    public static final String COLUMN_UUID = "uuid";                                // (required) content uuid
    public static final String COLUMN_ACTIVE = "active";                            // (required) active client state
    public static final String COLUMN_CHANGED = "changed";                          // (required) changed state on client
    public static final String COLUMN_LAST_CHANGED = "lastChange";                  // last changed time (after change)

    // rest payload
    public static final String COLUMN_PAYLOAD = "payload";                          // (required) rest service payload

    private final CnpMobileDb _dbh;

    /**
     * CREATE TABLE here has no IF NOT EXISTS, so a second call on the same database throws. Each
     * index statement relies on the table created just before.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " ( "
                + PRI_ID + " INTEGER PRIMARY KEY, "

                // sync
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "

                // fields
                +COLUMN_ATID+" NUMERIC, "
                +COLUMN_ACPID+" NUMERIC, "
                +COLUMN_FAID+" NUMERIC, "
                +COLUMN_WID+" NUMERIC, "

                // payload
                + COLUMN_PAYLOAD + " TEXT "

                + " )");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + TABLE_NAME + "(" + COLUMN_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_active on " + TABLE_NAME + "(" + COLUMN_ACTIVE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_changed on " + TABLE_NAME + "(" + COLUMN_CHANGED + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_atid on " + TABLE_NAME + "(" + COLUMN_ATID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_acpid on " + TABLE_NAME + "(" + COLUMN_ACPID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_faid on " + TABLE_NAME + "(" + COLUMN_FAID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_wid on " + TABLE_NAME + "(" + COLUMN_WID + ")");
    }

    public DbWalkaboutTypeCheckAssign(CnpMobileDb dbh) {
        this._dbh = dbh;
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
        return this._dbh;
    }

    /**
     * The seven indexes go with the table, so init can rebuild the schema afterwards.
     */
    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Leaves the table and indexes in place and deletes every row through the held CnpMobileDb's
     * writable database.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns the number of non-null entries written, skipping nulls, so [a, null, b, c] returns 3
     * and an empty array returns 0. All rows go through one transaction that the finally block
     * always closes; if an entry throws, no count is returned and the exception propagates.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] cvMulti) {
        // Points any stored row with the incoming uuid at the incoming id, so the following INSERT
        // OR REPLACE replaces it by primary key and one uuid never sits in two rows. Example:
        // stored id 2 uuid u5 and incoming id 6 uuid u5 leave a single row with id 6.
        String sqlCheckUpdate = "UPDATE " + TABLE_NAME + " SET " + DbWalkaboutTypeCheckAssign.PRI_ID + " = ? WHERE " + DbWalkaboutTypeCheckAssign.COLUMN_UUID + "= ? ;";

        // Ten placeholders in this order: 1 id, 2 uuid, 3 active, 4 changed, 5 lastChange, 6 atId,
        // 7 acpId, 8 faId, 9 wid, 10 payload. The binds below must match.
        String sqlInsertOrReplace = "insert or replace into " + TABLE_NAME + " ("
                + DbWalkaboutTypeCheckAssign.PRI_ID
                + "," + DbWalkaboutTypeCheckAssign.COLUMN_UUID
                + "," + DbWalkaboutTypeCheckAssign.COLUMN_ACTIVE
                + "," + DbWalkaboutTypeCheckAssign.COLUMN_CHANGED
                + "," + DbWalkaboutTypeCheckAssign.COLUMN_LAST_CHANGED

                // Fields
                + "," +COLUMN_ATID
                + "," +COLUMN_ACPID
                + "," +COLUMN_FAID
                + "," +COLUMN_WID

                // payload
                + "," + DbWalkaboutTypeCheckAssign.COLUMN_PAYLOAD

                + ") values (?, ?, ?, ?, ?,    ?, ?, ?, ?, ?);";

        int cnt = 0;

        db.beginTransaction();
        try {
        SQLiteStatement ps_u = db.compileStatement(sqlCheckUpdate);
        SQLiteStatement ps_i = db.compileStatement(sqlInsertOrReplace);

        for (ContentValues cv : cvMulti) {
            if (cv != null) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(DbWalkaboutTypeCheckAssign.COLUMN_UUID));
                ps_u.bindLong(1, cv.getAsLong(DbWalkaboutTypeCheckAssign.PRI_ID));
                ps_u.bindString(2, cv.getAsString(DbWalkaboutTypeCheckAssign.COLUMN_UUID));
                ps_u.executeUpdateDelete();
                ps_u.clearBindings();

                ps_i.bindLong(1, cv.getAsLong(DbWalkaboutTypeCheckAssign.PRI_ID));
                ps_i.bindString(2, cv.getAsString(DbWalkaboutTypeCheckAssign.COLUMN_UUID));
                // active comes through getAsInteger and is widened to long. A missing value fails
                // on unboxing, as do the other numeric keys.
                ps_i.bindLong(3, cv.getAsInteger(DbWalkaboutTypeCheckAssign.COLUMN_ACTIVE));
                ps_i.bindLong(4, cv.getAsBoolean(DbWalkaboutTypeCheckAssign.COLUMN_CHANGED) ? 1 : 0);
                ps_i.bindLong(5, cv.getAsLong(DbWalkaboutTypeCheckAssign.COLUMN_LAST_CHANGED));

                // Fields
                ps_i.bindLong(6, cv.getAsLong(DbWalkaboutTypeCheckAssign.COLUMN_ATID));
                // atId through wid are read with getAsLong, so each must be present and numeric or
                // parseable, or unboxing throws and the batch fails.
                ps_i.bindLong(7, cv.getAsLong(DbWalkaboutTypeCheckAssign.COLUMN_ACPID));
                ps_i.bindLong(8, cv.getAsLong(DbWalkaboutTypeCheckAssign.COLUMN_FAID));
                ps_i.bindLong(9, cv.getAsLong(DbWalkaboutTypeCheckAssign.COLUMN_WID));

                // payload
                ps_i.bindString(10, cv.getAsString(DbWalkaboutTypeCheckAssign.COLUMN_PAYLOAD));

                ps_i.executeInsert();
                ps_i.clearBindings();

                // Lets a waiting thread in by committing the rows so far and opening a fresh
                // transaction. A later failure then rolls back only the rows after this point.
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
