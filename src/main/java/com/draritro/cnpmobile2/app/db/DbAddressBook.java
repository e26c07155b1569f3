/*
 * Stores address book entries in the "address" table and writes them in batches from incoming
 * records. init creates the table and its lookup indexes, remove drops it, and truncate deletes
 * all rows. insertOrUpdate writes a batch inside one transaction, matching entries by uuid and id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbAddressBook extends DbDefault {

    public static String TABLE_NAME = "address";
    public static String PRI_ID = "id";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastchanged";
    public static final String COLUMN_FIRST_NAME = "firstname";
    public static final String COLUMN_LAST_NAME = "lastname";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_COMPANY = "company";
    public static final String COLUMN_PAYLOAD = "payload";
    public static final int MIN_DB_VERSION = 40;
    private final CnpMobileDb _dbh;
    private static final String LOG_TAG = "DbAddressBook";


    public DbAddressBook(CnpMobileDb datahelper) {
        this._dbh = datahelper;
    }

    public static void init(SQLiteDatabase sqdb) {
        // active and changed are declared NUMERIC and bound as longs on insert. There is no IF NOT
        // EXISTS, so this only succeeds when the table is absent, as after remove.
        sqdb.execSQL("CREATE TABLE "
                + TABLE_NAME
                + " ( "
                + PRI_ID
                + " INTEGER PRIMARY KEY, "
                + COLUMN_UUID
                + " TEXT, " + COLUMN_ACTIVE
                + " NUMERIC, " + COLUMN_CHANGED
                + " NUMERIC, "
                + COLUMN_LAST_CHANGED
                + " NUMERIC, "
                + COLUMN_FIRST_NAME
                + " TEXT, "
                + COLUMN_LAST_NAME + " TEXT, "
                + COLUMN_EMAIL + " TEXT, "
                + COLUMN_COMPANY + " TEXT, "
                + COLUMN_PAYLOAD
                + " TEXT )");
        // These indexes cover the looked-up columns; DROP TABLE in remove drops them along with
        // the table.
        sqdb.execSQL("CREATE INDEX address_uuid on address(uuid)");
        sqdb.execSQL("CREATE INDEX address_first_name on address(firstname)");
        sqdb.execSQL("CREATE INDEX address_last_name on address(lastname)");
        sqdb.execSQL("CREATE INDEX address_email on address(email)");
        sqdb.execSQL("CREATE INDEX address_company on address(company)");
    }

    @Override
    public String getTableName() { return TABLE_NAME;}

    @Override
    public String getPriId() { return PRI_ID;}

    @Override
    public CnpMobileDb getCnpMobileDb() { return _dbh; }

    @Override
    public void remove(SQLiteDatabase sqdb) {
        sqdb.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public void truncate()
    {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] records) {
        int cnt = 0;

        // The UPDATE runs first for each record. It moves an existing row with the same uuid onto
        // the incoming id, so the following INSERT OR REPLACE overwrites that row instead of
        // adding a second one. Example: a stored row has id 5 and uuid u, and the incoming record
        // has id 9 and uuid u. The update renumbers the row to 9, then the insert replaces row 9
        // with the new values.
        String sqlU = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";
        String sqlI = "INSERT OR REPLACE INTO " + TABLE_NAME +
                " (" + PRI_ID + "," +
                COLUMN_UUID + ", " +
                COLUMN_ACTIVE + ", " +
                COLUMN_CHANGED + ", " +
                COLUMN_LAST_CHANGED + ", " +
                COLUMN_FIRST_NAME + ", " +
                COLUMN_LAST_NAME + ", " +
                COLUMN_EMAIL + ", " +
                COLUMN_COMPANY + ", " +
                COLUMN_PAYLOAD +
                ")VALUES (?, ?, ?, ?, ?,  ?, ?, ?, ?, ?);";

        db.beginTransaction();
        try {
        // Both statements are compiled once and reused for every record, with clearBindings after
        // each execution.
        SQLiteStatement upd = db.compileStatement(sqlU);
        SQLiteStatement insert = db.compileStatement(sqlI);

        for(ContentValues values : records) {
            // Null records and records with a null or empty payload are skipped and not counted.
            // For the rest, a missing id, active, changed or lastchanged value, or a null uuid or
            // text column, throws. endTransaction then rolls back whatever has not been committed.
            if(values == null || values.getAsString(COLUMN_PAYLOAD) == null || values.getAsString(COLUMN_PAYLOAD).equals("")) { continue;}
            upd.bindLong(1, values.getAsLong(PRI_ID));
            upd.bindString(2, values.getAsString(COLUMN_UUID));
            upd.executeUpdateDelete();
            upd.clearBindings();

            insert.bindLong(1, values.getAsLong(PRI_ID));
            insert.bindString(2, values.getAsString(COLUMN_UUID));
            insert.bindLong(3, values.getAsInteger(COLUMN_ACTIVE));
            insert.bindLong(4, values.getAsInteger(COLUMN_CHANGED));
            insert.bindLong(5, values.getAsLong(COLUMN_LAST_CHANGED));
            insert.bindString(6, values.getAsString(COLUMN_FIRST_NAME));
            insert.bindString(7, values.getAsString(COLUMN_LAST_NAME));
            insert.bindString(8, values.getAsString(COLUMN_EMAIL));
            insert.bindString(9, values.getAsString(COLUMN_COMPANY));
            insert.bindString(10, values.getAsString(COLUMN_PAYLOAD));

            insert.executeInsert();
            insert.clearBindings();

            // If another thread is waiting, this commits the rows written so far and begins a new
            // transaction. A later failure then undoes only the records after the last yield.
            db.yieldIfContendedSafely();
            ++cnt;
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // cnt is the number of records written, not the number of rows the UPDATE touched.
        return cnt;
    }
}
