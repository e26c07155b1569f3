/*
 * Stores contracts in SQLite, each row holding the contract's place path, status and a payload
 * text. init creates the table and its indexes, and insertOrUpdate writes a batch in one
 * transaction, replacing rows by id only. count and countChanged report row totals through the
 * stored handle. getChanged reads the id and payload of every row whose changed flag is positive
 * and turns each payload into a B1300Contract with B1300Contract.fromJsonString, keyed by id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.contract.obj.B1300Contract;

import java.util.HashMap;

import org.json.JSONException;

public class DbB1300Contract extends DbDefault {

    private final static String LOG_TAG = "DbB1300";

    /**
     * minimum db version that uses this class correctly
     */
    public static final int MIN_DB_VERSION = 40;

    /**
     * table vars;
     */
    public static String TABLE_NAME = "b1300Contract";
    /**
     * id is the INTEGER PRIMARY KEY, so insert or replace overwrites the row with the same id and
     * nothing else.
     */
    public static String PRI_ID = "id";

    /**
     * tables columns:
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_PLACE = "placePath";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_PAYLOAD = "payload";

    /**
     * truncate, count, countChanged and getChanged all open their databases through this handle.
     */
    private final CnpMobileDb _dbh;

    public DbB1300Contract(CnpMobileDb dbh) {
        _dbh = dbh;
    }

    /**
     * creates the b1300Contract table
     *
     * @param db
     */
    public static void init(SQLiteDatabase db) {

        // status has NUMERIC affinity, so text bound into it that looks like a number, such as
        // "3", is stored as the integer 3.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
            + PRI_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_UUID + " TEXT, "
            + COLUMN_ACTIVE + " NUMERIC, "
            + COLUMN_CHANGED + " NUMERIC, "
            + COLUMN_LAST_CHANGED + " NUMERIC, "
            + COLUMN_PLACE + " TEXT, "
            + COLUMN_STATUS + " NUMERIC, "
            + COLUMN_PAYLOAD + " TEXT ) ");

        // placePath, status and changed are indexed for filtering; changed is the column that
        // countChanged and getChanged select on.
        db.execSQL("CREATE INDEX b1300Contract_placePath on " + TABLE_NAME + "(placePath)");
        db.execSQL("CREATE INDEX b1300Contract_status on " + TABLE_NAME + "(status)");
        db.execSQL("CREATE INDEX b1300Contract_changed on " + TABLE_NAME + "(changed)");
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
        // IF EXISTS makes the drop succeed when the table is missing.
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
        // Counts the non-null entries that were inserted.
        int cnt = 0;

        // Entries not yet committed by a yield are rolled back if any entry throws.
        db.beginTransaction();
        try {

        // There are eight placeholders, bound by position in the order of this column list.
        String sql = "insert or replace into " + TABLE_NAME + " "
            + "("
            + PRI_ID
            + "," + COLUMN_UUID
            + "," + COLUMN_ACTIVE
            + "," + COLUMN_CHANGED
            + "," + COLUMN_LAST_CHANGED
            + "," + COLUMN_PLACE
            + "," + COLUMN_STATUS
            + "," + COLUMN_PAYLOAD
            + ") values (?, ?, ?, ?, "
            + " ?, ?, ?, ?);";
        SQLiteStatement stmt = db.compileStatement(sql);
        for (ContentValues values : valuesCollection) {
            // Null entries are skipped and not counted.
            if (values != null) {
                stmt.bindLong(1, values.getAsLong(PRI_ID));
                stmt.bindString(2, values.getAsString(COLUMN_UUID));
                stmt.bindLong(3, values.getAsInteger(COLUMN_ACTIVE));
                // changed is required here: a missing key unboxes to a NullPointerException,
                // unlike the tree table, which defaults it to 0.
                stmt.bindLong(4, values.getAsInteger(COLUMN_CHANGED));
                stmt.bindLong(5, values.getAsLong(COLUMN_LAST_CHANGED));
                stmt.bindString(6, values.getAsString(COLUMN_PLACE));
                // status is bound as text, and the column's NUMERIC affinity converts
                // numeric-looking strings back to numbers.
                stmt.bindString(7, values.getAsString(COLUMN_STATUS));
                stmt.bindString(8, values.getAsString(COLUMN_PAYLOAD));


                // An existing id is replaced with every column taken from this entry.
                stmt.executeInsert();

                stmt.clearBindings();
                // Under contention this commits what has been written so far before the loop
                // continues.
                db.yieldIfContendedSafely();

                cnt++;
            }
        }
        // This is reached only if the whole loop completes.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }

    /**
     * returns count of all b1300Contract items
     *
     * @return int
     */
    public int count() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // COUNT(*) returns a single row in every case, so reading column 0 after moveToFirst gives
        // 0 for an empty table.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * returns count of changed b1300Contract items
     *
     * @return int
     */
    public int countChanged() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // Counts rows with changed above zero, which matches the rows that getChanged returns.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * returns all changed items
     *
     * @return changed contracts, keyed by id
     */
    public HashMap<Integer, B1300Contract> getChanged() throws JSONException {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // Only id and payload are selected, so the result columns are 0 for the id and 1 for the
        // JSON payload.
        Cursor cursor = db.rawQuery("SELECT " + PRI_ID + ", " + COLUMN_PAYLOAD + " FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);

        HashMap<Integer, B1300Contract> result = new HashMap<Integer, B1300Contract>();

        // With no changed rows, the cursor is closed and an empty map is returned before any row
        // is read.
        if (cursor.getCount() < 1) // Array is empty
        {
            cursor.close();
            return result;
        }

        // After the empty check, the do-while can read the first row before testing moveToNext, so
        // no row is skipped.
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Ids are unique as the primary key, so no map entry overwrites another. A payload that
        // fails to parse throws a JSONException to the caller, which then gets no map.
        do {
            // Cursor is element pos
            result.put(cursor.getInt(0), B1300Contract.fromJsonString(cursor.getString(1)));

        } while (cursor.moveToNext());

        cursor.close();
        return result;
    }

}
