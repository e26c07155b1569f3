/*
 * Defines and fills the checkTreePoint SQLite table. A static init creates the table and its eight
 * single-column indexes. The instance methods give DbDefault the table name, primary key and
 * database handle that its shared helpers run against. Rows arrive in batches of ContentValues
 * through insertOrUpdate, which moves any row already holding the same uuid onto the incoming id
 * and then writes each entry with INSERT OR REPLACE inside one transaction. truncate empties the
 * table through the helper's writable database, while remove drops it on a database the caller
 * passes in.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbCheckTreePoint extends DbDefault {
    /**
     * Not final, unlike the column names, so every SQL string in this class is built from whatever
     * value the field holds at call time.
     */
    public static String     TABLE_NAME              = "checkTreePoint";
    public static String     PRI_ID                  = "id";
    public static final int  MIN_DB_VERSION          = 40;

    public static final String COLUMN_UUID           = "uuid";
    public static final String COLUMN_INSTANCE       = "instance";
    public static final String COLUMN_WORKPLACE_UUID = "workplaceUuid";
    public static final String COLUMN_TYPE_UUID      = "typeUuid";
    public static final String COLUMN_MODULE_UUID    = "moduleUuid";
    public static final String COLUMN_BLOCK_UUID     = "blockUuid";
    public static final String COLUMN_BLOCK_INSTANCE = "blockInstance";
    public static final String COLUMN_CHECK_UUID     = "checkUuid";
    public static final String COLUMN_ACTIVE         = "active";
    public static final String COLUMN_CHANGED        = "changed";
    public static final String COLUMN_PAYLOAD        = "payload";
    public static final String COLUMN_LAST_CHANGED   = "lastChange";
    public static final String COLUMN_STATUS         = "status";
    public static final String COLUMN_RANK           = "rank";

    /**
     * Database helper given to the constructor; truncate and the inherited DbDefault queries open
     * their connections through it.
     */
    private final CnpMobileDb _dbh;

    private final static String LOG_TAG = "DbCheckTreePoint";

    public DbCheckTreePoint(CnpMobileDb db) {
        _dbh = db;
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



    /**
     * Must run once on a database that lacks the table: neither CREATE TABLE nor the CREATE INDEX
     * statements use IF NOT EXISTS, so a second call fails.
     */
    public static void init(SQLiteDatabase db) {

        db.execSQL(
                "CREATE TABLE "+ TABLE_NAME +" ( "+
                        PRI_ID                  +" INTEGER PRIMARY KEY, "+
                        COLUMN_UUID             +" TEXT, "+
                        COLUMN_ACTIVE           +" NUMERIC, "+
                        COLUMN_CHANGED          +" NUMERIC, "+
                        COLUMN_LAST_CHANGED     +" NUMERIC, "+
                        COLUMN_INSTANCE         +" TEXT, "+
                        COLUMN_STATUS           +" NUMERIC, "+
                        COLUMN_RANK             +" NUMERIC, "+
                        COLUMN_WORKPLACE_UUID   +" TEXT, "+
                        COLUMN_CHECK_UUID       +" TEXT, "+
                        COLUMN_MODULE_UUID      +" TEXT, "+
                        COLUMN_TYPE_UUID        +" TEXT, "+
                        COLUMN_BLOCK_UUID       +" TEXT, "+
                        COLUMN_BLOCK_INSTANCE   +" TEXT, "+
                        COLUMN_PAYLOAD          +" TEXT )"
        );
        // Index names carry the table name as prefix because SQLite index names share one
        // namespace per database, so checkTreePoint_uuid cannot clash with another table's uuid
        // index.
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_uuid on "+ TABLE_NAME +"("+ COLUMN_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_instance on "+ TABLE_NAME +"("+ COLUMN_INSTANCE +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_status on "+ TABLE_NAME +"("+ COLUMN_STATUS +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_check on "+ TABLE_NAME +"("+ COLUMN_CHECK_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_rank on "+ TABLE_NAME +"("+ COLUMN_RANK +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_type on "+ TABLE_NAME +"("+ COLUMN_TYPE_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_block on "+ TABLE_NAME +"("+ COLUMN_BLOCK_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_blockInstance on "+ TABLE_NAME +"("+ COLUMN_BLOCK_INSTANCE +")");
    }


    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Deletes every row but keeps the table and its indexes, unlike remove, which drops them.
     */
    public void truncate(){
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Writes the batch in one transaction and returns how many non-null entries were written. Null
     * entries are skipped and not counted. Every entry must carry all bound keys: a missing
     * numeric value throws NullPointerException on unboxing, and a missing string makes bindString
     * throw IllegalArgumentException. Either way the transaction ends without being marked successful.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
        int cnt = 0;
        // Renumbers a stored row with this uuid to the incoming id so the INSERT OR REPLACE below
        // hits it by primary key. For example, stored row id 12 with uuid U and an entry with id
        // 30 and uuid U: the UPDATE turns 12 into 30, then the insert replaces row 30 instead of
        // adding a second U row.
        String sqlForFindUuidId = "UPDATE "+ TABLE_NAME +" SET "+PRI_ID+" = ? "
                + "WHERE "+COLUMN_UUID+"= ? ;";
        // Fourteen placeholders match the fourteen listed columns in order. instance is not
        // listed, and REPLACE deletes the old row before inserting, so a replaced row ends with
        // instance NULL.
        String sqlInsertOrUpdate = "insert or replace into " + TABLE_NAME + " ("+PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED
                + "," + COLUMN_WORKPLACE_UUID
                + "," + COLUMN_CHECK_UUID
                + "," + COLUMN_TYPE_UUID
                + "," + COLUMN_MODULE_UUID
                + "," + COLUMN_BLOCK_UUID
                + "," + COLUMN_BLOCK_INSTANCE
                + "," + COLUMN_RANK
                + "," + COLUMN_STATUS
                + "," + COLUMN_PAYLOAD
                + ") values (?, ?, ?, ?, ?,    ?, ?, ?, ?, ?   ,? ,? ,?, ?);";

        db.beginTransaction();
        try {
        // Compiled once per batch and rebound for each entry, so the SQL is parsed twice per call
        // rather than twice per row.
        SQLiteStatement statementForFindUuid     = db.compileStatement(sqlForFindUuidId);
        SQLiteStatement stmtInsertOrUpdate       = db.compileStatement(sqlInsertOrUpdate);

        for (ContentValues cv : values) {
            if (null != cv) {
                CnpLogger.i(LOG_TAG, "process `" + cv.getAsString(COLUMN_UUID) + "` for `" + cv.getAsString(COLUMN_WORKPLACE_UUID) + "`");

                statementForFindUuid.bindLong(1, cv.getAsLong(PRI_ID));
                statementForFindUuid.bindString(2, cv.getAsString(COLUMN_UUID));
                statementForFindUuid.executeUpdateDelete();
                // Resets every parameter so no value bound for one entry carries into the next.
                statementForFindUuid.clearBindings();

                stmtInsertOrUpdate.bindLong(1, cv.getAsLong(PRI_ID));
                stmtInsertOrUpdate.bindString(2, cv.getAsString(COLUMN_UUID));
                stmtInsertOrUpdate.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                // changed is stored as 1 or 0 whatever boolean the entry holds.
                stmtInsertOrUpdate.bindLong(4, cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0);
                stmtInsertOrUpdate.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
                stmtInsertOrUpdate.bindString(6, cv.getAsString(COLUMN_WORKPLACE_UUID));
                stmtInsertOrUpdate.bindString(7, cv.getAsString(COLUMN_CHECK_UUID));
                stmtInsertOrUpdate.bindString(8, cv.getAsString(COLUMN_TYPE_UUID));
                stmtInsertOrUpdate.bindString(9, cv.getAsString(COLUMN_MODULE_UUID));
                stmtInsertOrUpdate.bindString(10, cv.getAsString(COLUMN_BLOCK_UUID));
                stmtInsertOrUpdate.bindString(11, cv.getAsString(COLUMN_BLOCK_INSTANCE));
                stmtInsertOrUpdate.bindLong(12, cv.getAsLong(COLUMN_RANK));
                stmtInsertOrUpdate.bindLong(13, cv.getAsLong(COLUMN_STATUS));
                stmtInsertOrUpdate.bindString(14, cv.getAsString(COLUMN_PAYLOAD));
                stmtInsertOrUpdate.executeInsert();
                stmtInsertOrUpdate.clearBindings();
                // If another thread is waiting, SQLite commits the work so far and opens a new
                // transaction. A later exception then rolls back only the entries written after
                // the last yield.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        // Reached only when every entry was written; an exception skips it, and endTransaction
        // then rolls back the open transaction.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cnt;
    }
}
