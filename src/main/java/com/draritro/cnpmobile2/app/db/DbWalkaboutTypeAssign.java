/*
 * Keeps rows pairing an atId with a faId in the walkaboutCheckTypeAssign SQLite table: init
 * creates it with indexes on uuid, active, changed, atId and faId, remove drops it, truncate
 * empties it, and insertOrUpdate writes a batch read from ContentValues. Both ids are NUMERIC
 * columns bound as longs, next to the shared sync columns and the payload. The getters give
 * DbDefault the table name, key column and held CnpMobileDb, while insertOrUpdate writes to the
 * database its caller passes.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutTypeAssign extends DbDefault {
    public final static int MIN_DB_VERSION = 100;

    private final static String LOG_TAG = "DbWalkaCheckTypeAss";

    /*
     *   property constants
     */
    public static String TABLE_NAME = "walkaboutCheckTypeAssign";
    public static String PRI_ID = "id";

    // fields
    public static final String COLUMN_ATID = "atId";                            // assignment of audit-type with
    public static final String COLUMN_FAID = "faId";                            // flow/action/behavior


    // walkaboutType
    public static final String COLUMN_INSTANCE = "instance";                    // client activity instance

    // status fields
    public static final String COLUMN_UUID = "uuid";                                // (required) content uuid
    public static final String COLUMN_ACTIVE = "active";                            // (required) active client state
    public static final String COLUMN_CHANGED = "changed";                          // (required) changed state on client
    public static final String COLUMN_LAST_CHANGED = "lastChange";                  // last changed time (after change)

    // rest payload
    public static final String COLUMN_PAYLOAD = "payload";                          // (required) rest service payload

    private final CnpMobileDb _dbh;

    /**
     * Throws if the table exists, since CREATE TABLE has no IF NOT EXISTS. The five indexes are
     * created after it because they need it.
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
                +COLUMN_FAID+" NUMERIC, "

                // payload
                + COLUMN_PAYLOAD + " TEXT "

                + " )");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + TABLE_NAME + "(" + COLUMN_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_active on " + TABLE_NAME + "(" + COLUMN_ACTIVE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_changed on " + TABLE_NAME + "(" + COLUMN_CHANGED + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_atid on " + TABLE_NAME + "(" + COLUMN_ATID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_faid on " + TABLE_NAME + "(" + COLUMN_FAID + ")");
    }

    public DbWalkaboutTypeAssign(CnpMobileDb dbh) {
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
     * Dropping the table removes its indexes too, leaving init free to recreate both.
     */
    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Clears all rows but keeps the schema and indexes, using a writable database from the held
     * CnpMobileDb.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns the count of non-null entries written, skipping nulls, so [a, null, b] returns 2 and
     * an empty array returns 0 after an empty commit. Every write runs in one transaction that the
     * finally block always ends, and any exception reaches the caller with no count.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] cvMulti) {
        // Before each insert, a stored row with the same uuid is moved to the incoming id, so
        // INSERT OR REPLACE overwrites it rather than leaving two rows for one uuid. Example:
        // stored id 4 uuid u2 plus incoming id 8 uuid u2 ends as one row with id 8.
        String sqlCheckUpdate = "UPDATE " + TABLE_NAME + " SET " + DbWalkaboutTypeAssign.PRI_ID + " = ? WHERE " + DbWalkaboutTypeAssign.COLUMN_UUID + "= ? ;";

        // Eight placeholders bind in list order: 6 atId, 7 faId, 8 payload. A new column needs its
        // name, a ? and a bind at matching positions.
        String sqlInsertOrReplace = "insert or replace into " + TABLE_NAME + " ("
                + DbWalkaboutTypeAssign.PRI_ID
                + "," + DbWalkaboutTypeAssign.COLUMN_UUID
                + "," + DbWalkaboutTypeAssign.COLUMN_ACTIVE
                + "," + DbWalkaboutTypeAssign.COLUMN_CHANGED
                + "," + DbWalkaboutTypeAssign.COLUMN_LAST_CHANGED

                // Fields
                + "," +COLUMN_ATID
                + "," +COLUMN_FAID

                // payload
                + "," + DbWalkaboutTypeAssign.COLUMN_PAYLOAD

                + ") values (?, ?, ?, ?, ?,    ?, ?, ?);";

        int cnt = 0;

        db.beginTransaction();
        try {
        SQLiteStatement ps_u = db.compileStatement(sqlCheckUpdate);
        SQLiteStatement ps_i = db.compileStatement(sqlInsertOrReplace);

        for (ContentValues cv : cvMulti) {
            if (cv != null) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(DbWalkaboutTypeAssign.COLUMN_UUID));
                ps_u.bindLong(1, cv.getAsLong(DbWalkaboutTypeAssign.PRI_ID));
                ps_u.bindString(2, cv.getAsString(DbWalkaboutTypeAssign.COLUMN_UUID));
                ps_u.executeUpdateDelete();
                ps_u.clearBindings();

                // Every key must be present. Ids, active, changed and lastChange are unboxed from
                // values that are null when missing, and bindString rejects a null uuid or
                // payload, so one incomplete entry throws and fails the batch.
                ps_i.bindLong(1, cv.getAsLong(DbWalkaboutTypeAssign.PRI_ID));
                ps_i.bindString(2, cv.getAsString(DbWalkaboutTypeAssign.COLUMN_UUID));
                ps_i.bindLong(3, cv.getAsInteger(DbWalkaboutTypeAssign.COLUMN_ACTIVE));
                ps_i.bindLong(4, cv.getAsBoolean(DbWalkaboutTypeAssign.COLUMN_CHANGED) ? 1 : 0);
                ps_i.bindLong(5, cv.getAsLong(DbWalkaboutTypeAssign.COLUMN_LAST_CHANGED));

                // Fields
                ps_i.bindLong(6, cv.getAsLong(COLUMN_ATID));
                ps_i.bindLong(7, cv.getAsLong(COLUMN_FAID));

                // payload
                ps_i.bindString(8, cv.getAsString(DbWalkaboutTypeAssign.COLUMN_PAYLOAD));

                ps_i.executeInsert();
                ps_i.clearBindings();

                // If another thread is waiting, this commits the rows done so far and begins anew,
                // so a later exception undoes only the rows after that point.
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
