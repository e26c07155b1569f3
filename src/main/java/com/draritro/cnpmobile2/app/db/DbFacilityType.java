/*
 * Stores facility type records in one SQLite table that has a few indexed columns and keeps the
 * full record as JSON text in the payload column. The static init creates the table and its
 * indexes, and remove drops it. An instance wraps the shared database helper, which count,
 * countChanged, getChanged and truncate use to open the database themselves. insertOrUpdate
 * instead writes to a database the caller hands in. Rows whose changed value is above zero are the
 * ones countChanged counts and getChanged returns, each payload parsed back into a FacilityType
 * keyed by primary key.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contract.FacilityTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.FacilityType;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Table accessor whose DbDefault overrides supply the table name, key column and database helper
 * for this table.
 */
public class DbFacilityType extends DbDefault {
    //logging
    private static final String LOG_TAG = DbFacilityType.class.getSimpleName();
    //requirements
    public static final int MIN_DB_VERSION = 116;
    //table
    public static String TABLE_NAME = "facilityType";
    //primary key
    public static String PRI_ID = "FATID";
    //columns
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_RENDER_NAME_ORDER = "renderNameOrder";
    public static final String COLUMN_RENDER_NAME = "name";
    public static final String COLUMN_RENDER_PRE_FILTER = "renderPreFilter_translate";
    public static final String COLUMN_PAYLOAD = "payload";

    /**
     * @var Instance of the db-helper
     */
    private final CnpMobileDb _dbh;

    /**
     * @param dbh instance of the cnp-mobile databasehelper
     */
    public DbFacilityType(CnpMobileDb dbh) {
        // The helper is kept for the object's lifetime, and the counting, query and truncate
        // methods open their databases through it.
        _dbh = dbh;
    }

    /**
     * creates tables and defines columns
     */
    public static void init(SQLiteDatabase db) {
        // FATID as INTEGER PRIMARY KEY is the SQLite rowid, so a replace on an existing id
        // overwrites that row. The NUMERIC columns hold flags, timestamp and sort order, while the
        // record itself is the payload text.
        db.execSQL("CREATE TABLE "+TABLE_NAME+" ( "+PRI_ID+" INTEGER PRIMARY KEY, "
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "
                + COLUMN_RENDER_NAME_ORDER + " NUMERIC, "
                + COLUMN_RENDER_NAME + " TEXT, "
                + COLUMN_RENDER_PRE_FILTER + " TEXT, "
                + COLUMN_PAYLOAD+" TEXT )");
        // Index names join table and column, e.g. facilityType_uuid. The uuid index is not unique
        // here, so two rows may share a uuid.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_UUID+" on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_renderPreFilter on "+TABLE_NAME+"("+COLUMN_RENDER_PRE_FILTER+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_RENDER_NAME_ORDER+" on "+TABLE_NAME+"("+COLUMN_RENDER_NAME_ORDER+")");
        // This index serves the changed > 0 filter used by countChanged and getChanged.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_CHANGED+" on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
    }

    /**
     * return tablename
     *
     * @return tablename
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * returns the column of the primary key
     *
     * @return primary key
     */
    @Override
    public String getPriId() {
        return PRI_ID;
    }

    /**
     * return instance of db-helper
     *
     * @return instance of db-helper
     */
    @Override
    public CnpMobileDb getCnpMobileDb() {
        return _dbh;
    }

    /**
     * drops the table
     *
     * @param db database to work on
     */
    @Override
    public void remove(SQLiteDatabase db) {
        // IF EXISTS lets this run even when the table was never created, and the indexes are
        // dropped with the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * empties table
     */
    public void truncate() {
        // Unlike remove, this keeps the table and its indexes and only deletes every row, on a
        // writable database opened from the helper.
        SQLiteDatabase db = _dbh.getWritableDatabase();

        db.execSQL("DELETE FROM " + TABLE_NAME);
    }


    /**
     * inserts or updates batchinsert
     *
     * @param cc Array of content-values
     * @return count of changed records
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] cc) {
        CnpLogger.i(LOG_TAG, "insertOrUpdate");
        int cnt = 0;

        // The nine placeholders follow this column list, which differs from the table's order
        // because name and pre-filter come before renderNameOrder, matching the bind indexes
        // below. INSERT OR REPLACE deletes any row with the same FATID before inserting, so an
        // existing id is updated and a new one added.
        String updateUserSql = "insert or replace into " + TABLE_NAME + " (" + PRI_ID + "," + COLUMN_UUID + "," + COLUMN_ACTIVE + "," + COLUMN_CHANGED +"," + COLUMN_LAST_CHANGED + "," + COLUMN_RENDER_NAME + "," + COLUMN_RENDER_PRE_FILTER + "," + COLUMN_RENDER_NAME_ORDER + "," + COLUMN_PAYLOAD + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?);";

        // Every row goes through this transaction, which commits only if setTransactionSuccessful
        // is reached. An exception in the loop rolls back the work done since the last yield.
        db.beginTransaction();
        try {

        // Compiled once and reused for each row, with clearBindings resetting its parameters
        // between rows.
        SQLiteStatement updateUserStmt = db.compileStatement(updateUserSql);
        for (ContentValues c : cc) {
            // Null entries are skipped and not counted. Each numeric value is unboxed, so a
            // missing key throws NullPointerException, and bindString throws
            // IllegalArgumentException for a missing string.
            if (c != null) {
                updateUserStmt.bindLong(1, c.getAsLong(PRI_ID));
                updateUserStmt.bindString(2, c.getAsString(COLUMN_UUID));
                updateUserStmt.bindLong(3, c.getAsInteger(COLUMN_ACTIVE));
                updateUserStmt.bindLong(4, c.getAsInteger(COLUMN_CHANGED));
                updateUserStmt.bindLong(5, c.getAsLong(COLUMN_LAST_CHANGED));
                updateUserStmt.bindString(6, c.getAsString(COLUMN_RENDER_NAME));
                updateUserStmt.bindString(7, c.getAsString(COLUMN_RENDER_PRE_FILTER));
                updateUserStmt.bindLong(8, c.getAsLong(COLUMN_RENDER_NAME_ORDER));
                updateUserStmt.bindString(9, c.getAsString(COLUMN_PAYLOAD));

                updateUserStmt.executeInsert();
                updateUserStmt.clearBindings();
                // If another thread waits for the database, this commits the rows so far and
                // begins a new transaction. Earlier rows then stay saved even if a later one
                // fails.
                db.yieldIfContendedSafely();

                // cnt counts rows submitted, not rows that differed: three non-null entries plus
                // one null entry give 3.
                cnt++;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }

    /**
     * return record count
     *
     * @return record count
     */
    public int count() {
        SQLiteDatabase db = _dbh.getReadableDatabase();

        String countQuery = "SELECT COUNT(*) FROM " + TABLE_NAME + " ";
        // COUNT(*) yields one row, so moving to it and reading column 0 gives the total, e.g. 0
        // for an empty table.
        Cursor c = db.rawQuery(countQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * count changed rows
     *
     * @return changed rows
     */
    public int countChanged() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // Only rows with changed above zero are counted, so changed values 0, 1 and 2 give 2, and
        // a NULL in changed is not counted.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > " + 0;
        Cursor c = db.rawQuery(countQuery, null);
        if (c != null) {
            c.moveToFirst();
        }
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * return array of changed FacilityTypes
     *
     * @return array of changed FacilityTypes
     */
    public HashMap<Integer, FacilityType> getChanged() throws JSONException {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        String getQuery = "SELECT "+PRI_ID+", " + COLUMN_PAYLOAD + " FROM "+ TABLE_NAME +" WHERE " + COLUMN_CHANGED + " > " + 0;
        Cursor c = db.rawQuery(getQuery, null);
        HashMap<Integer, FacilityType> returnData = new HashMap<Integer, FacilityType>();
        // An empty result returns an empty map at once, because the do-while below reads the
        // current row before moving and so needs at least one row.
        if (c.getCount() < 1) {
            c.close();
            return returnData;
        }

        if (c != null) {
            c.moveToFirst();
        }
        do {
            // Keys are primary keys, so each row gets its own entry. A payload FacilityTypeHandler
            // cannot parse makes the JSONException leave the method.
            returnData.put(c.getInt(0), FacilityTypeHandler.fromJson(c.getString(1)));
        } while (c.moveToNext());
        c.close();

        return returnData;
    }
}
