/*
 * Creates and maintains the SQLite table of check-tree contracts, each linked to a workplace
 * through workplaceUuid and tagged with an instance. The handle-based helpers match the other
 * tables: init for creation with indexes, remove for dropping and truncate for deleting all rows.
 * insertOrUpdate writes a batch in one transaction. For each entry it first renumbers any row with
 * the same uuid to the incoming id, then runs an id-keyed insert-or-replace. An inner try closes
 * both compiled statements before the outer finally ends the transaction.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbCheckTreeContract extends DbDefault {

    private final static String LOG_TAG = "DbCheckTreeContract";

    /**
     * minimum db version that uses this class correctly
     */
    public static final int MIN_DB_VERSION = 40;

    /**
     * table vars;
     */
    public static String TABLE_NAME = "checkTreeContract";
    /**
     * As the INTEGER PRIMARY KEY, id is the rowid alias and the conflict target of insert or
     * replace.
     */
    public static String PRI_ID = "id";

    /**
     * tables columns:
     */
    public static final String COLUMN_PAYLOAD = "payload";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_INSTANCE = "instance";
    public static final String COLUMN_WORKPLACE_UUID = "workplaceUuid";

    /**
     * Only truncate uses this handle; insertOrUpdate works on the caller's database.
     */
    private final CnpMobileDb _dbh;

    public DbCheckTreeContract(CnpMobileDb dbh) {
        _dbh = dbh;
    }

    /**
     * creates the checkTreeContract table
     *
     * @param db
     */
    public static void init(SQLiteDatabase db) {

        // uuid is not unique in the schema; insertOrUpdate's update step is what keeps one row per
        // uuid when the same uuid arrives under a new id.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + PRI_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "
                + COLUMN_INSTANCE + " TEXT, "
                + COLUMN_WORKPLACE_UUID + " TEXT, "
                + COLUMN_PAYLOAD + " TEXT ) ");

        // Index names only need to be unique within the database, so these prefixes can differ
        // from the table name without conflict.
        db.execSQL("CREATE INDEX checkTreeSetup_uuid on " + TABLE_NAME + "(uuid)");
        db.execSQL("CREATE INDEX checkTreeSetup_instance on " + TABLE_NAME + "(instance)");
        db.execSQL("CREATE INDEX checkTreeSetup_type on " + TABLE_NAME + "(workplaceUuid)");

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
        // IF EXISTS makes this a no-op when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Delete all items....
     */
    public void truncate() {
        // gets the data repository in write mode
        SQLiteDatabase db = _dbh.getWritableDatabase();

        // delete all items
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Insert or update all given items....
     *
     * @param db               SqLiteDatabase object
     * @param valuesCollection ContentValues Array of the items...
     * @return int Inserted count
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] valuesCollection) {
        // Counts the non-null entries that went through both statements.
        int cnt = 0;

        // One transaction covers the batch; anything written after the last yield is rolled back
        // if an entry throws.
        db.beginTransaction();
        try {

        // Example: a stored row id 4 with uuid "c" and an incoming id 11 with uuid "c". The row is
        // moved to id 11, and the insert then replaces it rather than adding a duplicate.
        String deleteSql = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";

        SQLiteStatement deleteStmt = db.compileStatement(deleteSql);

        // Eight placeholders, bound by position in this column order.
        String sql = "insert or replace into " + TABLE_NAME + " "
                + "("
                + PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED
                + "," + COLUMN_INSTANCE
                + "," + COLUMN_WORKPLACE_UUID
                + "," + COLUMN_PAYLOAD
                + ") values (?, ?, ?, ?, ?, "
                + "   ?, ?, ?);";

        SQLiteStatement stmt = db.compileStatement(sql);
        // This inner try releases both compiled statements whether or not the loop throws, and it
        // does so before the outer finally ends the transaction.
        try {
        for (ContentValues values : valuesCollection) {
            // Null entries are skipped and not counted.
            if (values != null) {

                CnpLogger.i(LOG_TAG, "process " + values.getAsString(COLUMN_UUID));

                // give an existing row with the same uuid the new id first...
                deleteStmt.bindLong(1, values.getAsLong(PRI_ID));
                deleteStmt.bindString(2, values.getAsString(COLUMN_UUID));
                // A new uuid matches no row, so the insert below adds one.
                deleteStmt.executeUpdateDelete();
                deleteStmt.clearBindings();

                // insert...
                stmt.bindLong(1, values.getAsLong(PRI_ID));
                stmt.bindString(2, values.getAsString(COLUMN_UUID));
                // A missing active, lastChange or id unboxes to a NullPointerException and rolls
                // back the uncommitted part of the batch.
                stmt.bindLong(3, values.getAsInteger(COLUMN_ACTIVE));
                // The changed flag is stored as 1 or 0.
                stmt.bindLong(4, (values.getAsBoolean(COLUMN_CHANGED)) ? 1 : 0);
                stmt.bindLong(5, values.getAsLong(COLUMN_LAST_CHANGED));
                // bindString rejects null, so instance, workplaceUuid and payload must be present.
                stmt.bindString(6, values.getAsString(COLUMN_INSTANCE));
                stmt.bindString(7, values.getAsString(COLUMN_WORKPLACE_UUID));
                stmt.bindString(8, values.getAsString(COLUMN_PAYLOAD));

                stmt.executeInsert();

                stmt.clearBindings();
                // When another thread is waiting, this commits the entries written so far before
                // continuing.
                db.yieldIfContendedSafely();

                cnt++;
            }
        }
        // The commit is marked inside the inner try, so it happens only if every entry succeeded;
        // the statements are closed either way.
        db.setTransactionSuccessful();
        } finally {
            stmt.close();
            deleteStmt.close();
        }
        } finally {
            db.endTransaction();
        }

        // Returns the number of entries written in this call.
        return cnt;
    }

}
