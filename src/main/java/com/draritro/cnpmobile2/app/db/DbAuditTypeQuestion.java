/*
 * Creates and maintains the SQLite table of audit type questions, each linked to an audit type
 * through auditTypeUuid and ordered by a rank column. The lifecycle matches the other tables: init
 * creates the table and three indexes, remove drops it, and truncate deletes every row through the
 * stored handle. insertOrUpdate writes a batch in one transaction. For each entry it first
 * renumbers any stored row with the same uuid to the incoming id, then uses an id-keyed
 * insert-or-replace to overwrite that row.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbAuditTypeQuestion extends DbDefault {

    private final static String LOG_TAG = "DbAuditTypeQuestion";

    /**
     * minimum db version that uses this class correctly
     */
    public static final int MIN_DB_VERSION = 100;

    /**
     * table vars;
     */
    public static String TABLE_NAME = "auditTypeQuestion";
    /**
     * As an INTEGER PRIMARY KEY this column is the rowid alias, and it is the only conflict target
     * for insert or replace.
     */
    public static String PRI_ID = "id";

    /**
     * tables columns:
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    /**
     * rank is stored as TEXT, so any ordering on it in SQL compares strings: "10" sorts before
     * "9".
     */
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_AUDIT_TYPE_UUID = "auditTypeUuid";
    public static final String COLUMN_QUESTION = "question";
    public static final String COLUMN_MODULE = "module";
    public static final String COLUMN_PAYLOAD = "payload";

    /**
     * Only truncate reads this handle; the batch writer works on the database supplied by the
     * caller.
     */
    private final CnpMobileDb _dbh;

    public DbAuditTypeQuestion(CnpMobileDb dbh) {
        _dbh = dbh;
    }

    /**
     * creates the auditTypeQuestion table
     *
     * @param db
     */
    public static void init(SQLiteDatabase db) {

        // uuid is indexed but not unique, which is why insertOrUpdate has to align ids by uuid
        // before each insert.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + PRI_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "
                + COLUMN_RANK + " TEXT, "
                + COLUMN_AUDIT_TYPE_UUID + " TEXT, "
                + COLUMN_QUESTION + " TEXT, "
                + COLUMN_MODULE + " TEXT, "
                + COLUMN_PAYLOAD + " TEXT ) ");

        // No index is created on auditTypeUuid, so lookups of the questions for one audit type
        // scan the table.
        db.execSQL("CREATE INDEX auditTypeQuestion_uuid on auditTypeQuestion(uuid)");
        db.execSQL("CREATE INDEX auditTypeQuestion_active on auditTypeQuestion(active)");
        db.execSQL("CREATE INDEX auditTypeQuestion_changed on auditTypeQuestion(changed)");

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
        // IF EXISTS lets remove run safely on a database where init never ran.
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
        // Counts only the non-null entries that went through both statements.
        int cnt = 0;

        // A single transaction covers the batch; anything not yet committed by a yield is rolled
        // back if an entry throws.
        db.beginTransaction();
        try {

        // Example: a stored row id 3 with uuid "q" and an incoming id 7 with uuid "q". The row
        // becomes id 7, so the insert replaces it instead of leaving two rows with uuid "q".
        String deleteSql = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";

        SQLiteStatement deleteStmt = db.compileStatement(deleteSql);

        // The ten placeholders follow the column order listed here, and the bind indexes below
        // depend on that order.
        String sql = "insert or replace into " + TABLE_NAME + " "
                + "("
                + PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED
                + "," + COLUMN_RANK
                + "," + COLUMN_AUDIT_TYPE_UUID
                + "," + COLUMN_QUESTION
                + "," + COLUMN_MODULE
                + "," + COLUMN_PAYLOAD
                + ") values (?, ?, ?, ?, ?, "
                + "   ?, ?, ?, ?, ?);";

        SQLiteStatement stmt = db.compileStatement(sql);
        for (ContentValues values : valuesCollection) {
            // Null entries are skipped silently and are not counted.
            if (values != null) {

                CnpLogger.i(LOG_TAG, "process " + values.getAsString(COLUMN_UUID));

                // give an existing row with the same uuid the new id first...
                deleteStmt.bindLong(1, values.getAsLong(PRI_ID));
                // When the uuid is new, the update touches no row and the insert adds a fresh one.
                deleteStmt.bindString(2, values.getAsString(COLUMN_UUID));
                deleteStmt.executeUpdateDelete();
                deleteStmt.clearBindings();

                // insert...
                stmt.bindLong(1, values.getAsLong(PRI_ID));
                stmt.bindString(2, values.getAsString(COLUMN_UUID));
                // A missing active, lastChange or id unboxes to a NullPointerException, and the
                // whole batch is rolled back to the last yield.
                stmt.bindLong(3, values.getAsInteger(COLUMN_ACTIVE));
                // The changed flag is stored as 1 or 0.
                stmt.bindLong(4, (values.getAsBoolean(COLUMN_CHANGED)) ? 1 : 0);
                stmt.bindLong(5, values.getAsLong(COLUMN_LAST_CHANGED));
                // bindString does not accept null, so rank, auditTypeUuid, question, module and
                // payload must all be present.
                stmt.bindString(6, values.getAsString(COLUMN_RANK));
                stmt.bindString(7, values.getAsString(COLUMN_AUDIT_TYPE_UUID));
                stmt.bindString(8, values.getAsString(COLUMN_QUESTION));
                stmt.bindString(9, values.getAsString(COLUMN_MODULE));
                stmt.bindString(10, values.getAsString(COLUMN_PAYLOAD));

                stmt.executeInsert();

                stmt.clearBindings();
                // Under contention this commits the entries written so far and reopens the
                // transaction, letting other threads use the database during large batches.
                db.yieldIfContendedSafely();

                cnt++;
            }
        }
        // This is reached only when the loop finishes without an exception.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Returns the number of entries written, not the number of rows that actually changed.
        return cnt;
    }

}
