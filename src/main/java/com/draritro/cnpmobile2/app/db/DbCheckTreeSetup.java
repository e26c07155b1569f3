/*
 * Creates and fills the wpCheckTreeSetup SQLite table. A static init builds the schema and five
 * single-column indexes, and the instance methods hand the table name, primary key and database
 * handle to the DbDefault helpers. insertOrUpdate writes a batch of ContentValues in one
 * transaction. For each entry it first moves any row with the same uuid onto the incoming id, then
 * writes the entry with INSERT OR REPLACE, and it returns how many non-null entries it processed.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbCheckTreeSetup extends DbDefault {

    /**
     * Not final; every SQL string below reads its current value when it is built.
     */
    public static String     TABLE_NAME              = "wpCheckTreeSetup";
    public static String     PRI_ID                 = "id";
    public static final int  MIN_DB_VERSION         = 40;

    public static final String COLUMN_UUID           = "uuid";
    public static final String COLUMN_INSTANCE       = "instance";
    public static final String COLUMN_WORKPLACE_TYPE_ID = "workplaceTypeId";
    public static final String COLUMN_TYPE_UUID      = "typeUuid";
    public static final String COLUMN_TYPE_NAME      = "typeName";
    public static final String COLUMN_BLOCK_UUID     = "blockUuid";
    public static final String COLUMN_ACTIVE         = "active";
    public static final String COLUMN_CHANGED        = "changed";
    public static final String COLUMN_PAYLOAD        = "payload";
    public static final String COLUMN_LAST_CHANGED   = "lastChange";
    public static final String COLUMN_RANK           = "rank";

    private final CnpMobileDb _dbh;
    /**
     * The log tag differs from the class name, so log filters must use this string.
     */
    private final static String LOG_TAG = "DbWpCheckTreeSetup";

    public DbCheckTreeSetup(CnpMobileDb db) {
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
     * Runs once on a database without this table; a second call fails because nothing here uses IF
     * NOT EXISTS.
     */
    public static void init(SQLiteDatabase db) {

        db.execSQL(
                "CREATE TABLE "+ TABLE_NAME +" ( "+
                        PRI_ID                     +" INTEGER PRIMARY KEY, "+
                        COLUMN_UUID                +" TEXT, "+
                        COLUMN_ACTIVE              +" NUMERIC, "+
                        COLUMN_CHANGED             +" NUMERIC, "+
                        COLUMN_LAST_CHANGED        +" NUMERIC, "+
                        COLUMN_INSTANCE            +" TEXT, "+
                        COLUMN_WORKPLACE_TYPE_ID   +" NUMERIC, "+
                        COLUMN_TYPE_UUID           +" TEXT, "+
                        COLUMN_TYPE_NAME           +" TEXT, "+
                        COLUMN_BLOCK_UUID          +" TEXT, "+
                        COLUMN_RANK                +" NUMERIC, "+
                        COLUMN_PAYLOAD             +" TEXT )"
        );
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_uuid on "+ TABLE_NAME +"("+ COLUMN_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_instance on "+ TABLE_NAME +"("+ COLUMN_INSTANCE +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_type on "+ TABLE_NAME +"("+ COLUMN_TYPE_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_rank on "+ TABLE_NAME +"("+ COLUMN_RANK +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_block on "+ TABLE_NAME +"("+ COLUMN_BLOCK_UUID +")");
    }


    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Empties the table but keeps its schema and indexes.
     */
    public void truncate(){
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns the number of non-null entries written; null entries are skipped. Every other entry
     * needs all twelve bound keys: a missing numeric one throws NullPointerException on unboxing,
     * and a missing string one makes bindString throw IllegalArgumentException. Either failure
     * leaves the transaction unmarked, so endTransaction rolls it back.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
        int cnt = 0;
        // Renumbers a stored row with the same uuid to the incoming id so the insert below
        // replaces that row by primary key; when no row has the uuid it changes nothing.
        String sqlForFindUuidId = "UPDATE "+ TABLE_NAME +" SET "+PRI_ID+" = ? "
                + "WHERE "+COLUMN_UUID+"= ? ;";
        // Twelve placeholders for twelve columns in the listed order; each bind index below must
        // stay in step with this list.
        String sqlInsertOrUpdate = "insert or replace into " + TABLE_NAME + " ("+PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED
                + "," + COLUMN_INSTANCE
                + "," + COLUMN_WORKPLACE_TYPE_ID
                + "," + COLUMN_TYPE_UUID
                + "," + COLUMN_TYPE_NAME
                + "," + COLUMN_BLOCK_UUID
                + "," + COLUMN_RANK
                + "," + COLUMN_PAYLOAD
                + ") values (?, ?, ?, ?, ?,    ?, ?, ?, ?, ?, ?, ?);";

        db.beginTransaction();
        try {
        SQLiteStatement statementForFindUuid     = db.compileStatement(sqlForFindUuidId);
        SQLiteStatement stmtInsertOrUpdate       = db.compileStatement(sqlInsertOrUpdate);

        for (ContentValues cv : values) {
            if (null != cv) {
                // Logs one line per entry, so large batches produce as many lines as entries.
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));

                statementForFindUuid.bindLong(1, cv.getAsLong(PRI_ID));
                statementForFindUuid.bindString(2, cv.getAsString(COLUMN_UUID));
                statementForFindUuid.executeUpdateDelete();
                statementForFindUuid.clearBindings();

                stmtInsertOrUpdate.bindLong(1, cv.getAsLong(PRI_ID));
                stmtInsertOrUpdate.bindString(2, cv.getAsString(COLUMN_UUID));
                stmtInsertOrUpdate.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                // changed becomes 1 or 0 from the entry's boolean value.
                stmtInsertOrUpdate.bindLong(4, cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0);
                stmtInsertOrUpdate.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
                stmtInsertOrUpdate.bindString(6, cv.getAsString(COLUMN_INSTANCE));
                // workplaceTypeId goes into a NUMERIC column as an integer.
                stmtInsertOrUpdate.bindLong(7, cv.getAsInteger(COLUMN_WORKPLACE_TYPE_ID));
                stmtInsertOrUpdate.bindString(8, cv.getAsString(COLUMN_TYPE_UUID));
                stmtInsertOrUpdate.bindString(9, cv.getAsString(COLUMN_TYPE_NAME));
                stmtInsertOrUpdate.bindString(10, cv.getAsString(COLUMN_BLOCK_UUID));
                // rank is bound as text into a NUMERIC column; SQLite's numeric affinity stores
                // well-formed numbers such as "3" as the integer 3.
                stmtInsertOrUpdate.bindString(11, cv.getAsString(COLUMN_RANK));
                stmtInsertOrUpdate.bindString(12, cv.getAsString(COLUMN_PAYLOAD));

                stmtInsertOrUpdate.executeInsert();
                stmtInsertOrUpdate.clearBindings();
                // May commit the work so far and start a new transaction when another thread
                // waits, so a later failure rolls back only the entries after the last yield.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        // Skipped when any bind or execute throws, so endTransaction rolls back what has not yet
        // been committed.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cnt;
    }
}
