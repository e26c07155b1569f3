/*
 * Creates and maintains the SQLite table of audit types. init builds the table and its indexes,
 * remove drops it, truncate empties it through the shared CnpMobileDb handle, and insertOrUpdate
 * writes a batch of ContentValues inside one transaction. For each entry, insertOrUpdate first
 * moves any stored row with the same uuid onto the incoming id. The insert-or-replace that follows
 * is keyed on id, so it then overwrites that row rather than adding a second one with that uuid.
 * init has to run on a database before the other methods can find the table.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbAuditType extends DbDefault {

    private final static String LOG_TAG = "DbAuditType";

    /**
     * minimum db version that uses this class correctly
     */
    public static final int MIN_DB_VERSION = 100;

    /**
     * table vars;
     */
    public static String TABLE_NAME = "auditType";
    /**
     * The key column is declared INTEGER PRIMARY KEY, so it aliases the SQLite rowid and is the
     * only column that insert or replace resolves conflicts on.
     */
    public static String PRI_ID = "id";

    /**
     * tables columns:
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_INSTANCE = "instance";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TEST_INTERVAL = "testInterval";
    public static final String COLUMN_NECESSITY = "necessity";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_ASSIGN_UUID = "auditAssignUuid";
    public static final String COLUMN_OBLIGATORY = "obligatory";
    public static final String COLUMN_PAYLOAD = "payload";

    /**
     * The handle is used only by truncate, which opens its own writable database; insertOrUpdate
     * instead works on the database the caller passes in.
     */
    private final CnpMobileDb _dbh;

    public DbAuditType(CnpMobileDb dbh) {
        _dbh = dbh;
    }

    /**
     * creates the audit type table
     *
     * @param db
     */
    public static void init(SQLiteDatabase db) {

        // uuid carries no UNIQUE constraint, so the table itself never stops two rows from sharing
        // a uuid; insertOrUpdate prevents that by realigning ids before each insert.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + PRI_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "
                + COLUMN_INSTANCE + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_TEST_INTERVAL + " TEXT, "
                + COLUMN_NECESSITY + " TEXT, "
                + COLUMN_ASSIGN_UUID + " TEXT, "
                + COLUMN_OBLIGATORY + " NUMERIC, "
                + COLUMN_PAYLOAD + " TEXT ) ");

        // Index names share one namespace across the whole SQLite database, so each one is
        // prefixed with the table name to avoid clashing with the other tables' indexes.
        db.execSQL("CREATE INDEX auditType_uuid on auditType(uuid)");
        db.execSQL("CREATE INDEX auditType_active on auditType(active)");
        db.execSQL("CREATE INDEX auditType_changed on auditType(changed)");
        db.execSQL("CREATE INDEX auditType_assignUuid on auditType(auditAssignUuid)");
        db.execSQL("CREATE INDEX auditType_obigatory on auditType(obligatory)");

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
        // IF EXISTS makes dropping a table that was never created a no-op rather than an error.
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
        // Counts only the non-null entries that went through both statements; skipped null entries
        // are not included.
        int cnt = 0;

        // All entries are written in one transaction, so a failure part-way through rolls back
        // every entry written since the last yield point.
        db.beginTransaction();
        try {

        // Moves a row that already has this uuid onto the incoming id. Example: stored row id 5
        // with uuid "a", incoming id 9 with uuid "a"; the row becomes id 9, and the insert below
        // replaces it instead of leaving ids 5 and 9 both holding "a".
        String deleteSql = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";

        SQLiteStatement deleteStmt = db.compileStatement(deleteSql);

        // The twelve placeholders are bound by position in the order of this column list, so a
        // column added here needs its bind index added below in the same place.
        String sql = "insert or replace into " + TABLE_NAME + " "
                + "("
                + PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED
                + "," + COLUMN_INSTANCE
                + "," + COLUMN_NAME
                + "," + COLUMN_TEST_INTERVAL
                + "," + COLUMN_NECESSITY
                + "," + COLUMN_ASSIGN_UUID
                + "," + COLUMN_OBLIGATORY
                + "," + COLUMN_PAYLOAD
                + ") values (?, ?, ?, ?, ?, "
                + "   ?, ?, ?, ?, ?, "
                + "   ?, ?);";

        SQLiteStatement stmt = db.compileStatement(sql);
        // A null array throws before any row is written, and endTransaction then rolls back the
        // empty transaction.
        for (ContentValues values : valuesCollection) {
            if (values != null) {

                CnpLogger.i(LOG_TAG, "process " + values.getAsString(COLUMN_UUID));

                // give an existing row with the same uuid the new id first...
                deleteStmt.bindLong(1, values.getAsLong(PRI_ID));
                // If no stored row has this uuid, the update matches zero rows and the insert
                // simply adds a new one.
                deleteStmt.bindString(2, values.getAsString(COLUMN_UUID));
                deleteStmt.executeUpdateDelete();
                // Clearing the bindings makes each entry start from unbound parameters, so no
                // value can carry over from the previous entry.
                deleteStmt.clearBindings();

                // insert...
                stmt.bindLong(1, values.getAsLong(PRI_ID));
                stmt.bindString(2, values.getAsString(COLUMN_UUID));
                // getAsInteger and getAsLong return boxed values; a missing key unboxes to a
                // NullPointerException that aborts the whole batch.
                stmt.bindLong(3, values.getAsInteger(COLUMN_ACTIVE));
                // The boolean changed flag is stored as 1 or 0 so it can be compared numerically,
                // for example with changed > 0.
                stmt.bindLong(4, (values.getAsBoolean(COLUMN_CHANGED)) ? 1 : 0);
                stmt.bindLong(5, values.getAsLong(COLUMN_LAST_CHANGED));
                // Android's bindString rejects a null value, so every text column must be present
                // in each entry.
                stmt.bindString(6, values.getAsString(COLUMN_INSTANCE));
                stmt.bindString(7, values.getAsString(COLUMN_NAME));
                stmt.bindString(8, values.getAsString(COLUMN_TEST_INTERVAL));
                stmt.bindString(9, values.getAsString(COLUMN_NECESSITY));
                stmt.bindString(10, values.getAsString(COLUMN_ASSIGN_UUID));
                stmt.bindLong(11, values.getAsLong(COLUMN_OBLIGATORY));
                stmt.bindString(12, values.getAsString(COLUMN_PAYLOAD));

                // When the id already exists, SQLite deletes that row and inserts the new one,
                // which replaces all of its columns.
                stmt.executeInsert();

                stmt.clearBindings();
                // If another thread is waiting, this commits the work done so far and starts a new
                // transaction, so earlier entries can already be committed when a later entry
                // fails.
                db.yieldIfContendedSafely();

                cnt++;
            }
        }
            // This is reached only if every entry was bound and written without an exception;
            // otherwise endTransaction rolls back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }

}
