/*
 * Keeps furniture records in a SQLite table with many indexed lookup columns (status, condition,
 * barcode, workplace uuid and path, MOTID, PID) and the full record as JSON payload text. The
 * static init builds the table and indexes, and remove drops it. Each instance wraps the shared
 * database helper used by count, countChanged, getChanged and truncate. insertOrUpdate writes a
 * batch into a database the caller supplies, first moving any row with the same uuid onto the
 * incoming MOID. getChanged reads back rows with changed above zero as Furniture objects keyed by
 * MOID.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;

import java.util.HashMap;

import org.json.JSONException;

public class DbFurniture extends DbDefault {
    //logging
    private static final String LOG_TAG = DbFurniture.class.getSimpleName();

    //requirements
    public static final int MIN_DB_VERSION = 40;
    //table
    public static String TABLE_NAME = "furnitures";
    //primary key
    public static String PRI_ID = "MOID";
    //columns
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CONDITION = "condition";
    public static final String COLUMN_WORKPLACE_UUID = "workplace_uuid";
    public static final String COLUMN_WORKPLACE_PATH = "workplace_path";
    public static final String COLUMN_MOTID = "MOTID";
    public static final String COLUMN_BARCODE = "barcode";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PID = "PID";
    public static final String COLUMN_PAYLOAD = "payload";

    /**
     * @var instance of the db-helper
     */
    private final CnpMobileDb _dbh;

    /**
     * @param dbh instance of the cnp-mobile databasehelper
     */
    public DbFurniture(CnpMobileDb dbh) {
        // The helper is held for the object's lifetime, and the counting, query and truncate
        // methods open the database through it.
        _dbh = dbh;
    }

    /**
     * creates tables and defines columns
     */
    public static void init(SQLiteDatabase db) {
        // MOID as INTEGER PRIMARY KEY is the rowid, so the replace in insertOrUpdate overwrites
        // the row holding the same MOID.
        db.execSQL("CREATE TABLE "+TABLE_NAME+" ( "+PRI_ID+" INTEGER PRIMARY KEY, "
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "
                + COLUMN_STATUS + " NUMERIC, "
                + COLUMN_CONDITION + " NUMERIC, "
                + COLUMN_WORKPLACE_UUID + " TEXT, "
                + COLUMN_WORKPLACE_PATH + " TEXT, "
                + COLUMN_MOTID + " TEXT, "
                + COLUMN_BARCODE + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_PID + " NUMERIC, "
                + COLUMN_PAYLOAD+" TEXT )");
        // The unique index means two rows can never share a uuid. An INSERT OR REPLACE whose uuid
        // collides with another row deletes that row as well.
        db.execSQL("CREATE UNIQUE INDEX "+TABLE_NAME+"_"+ COLUMN_UUID+" on "+TABLE_NAME+"("+COLUMN_UUID+")");
        // Index names mix constants and fixed suffixes, e.g. furnitures_motid and
        // furnitures_workplace, so each new index needs a name not already taken.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_motid on "+TABLE_NAME+"("+COLUMN_MOTID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_BARCODE+" on "+TABLE_NAME+"("+COLUMN_BARCODE+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_STATUS+" on "+TABLE_NAME+"("+COLUMN_STATUS+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_CONDITION+" on "+TABLE_NAME+"("+COLUMN_CONDITION+")");
        // This index serves the changed > 0 filter in countChanged and getChanged.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_CHANGED+" on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_workplace on "+TABLE_NAME+"("+COLUMN_WORKPLACE_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_"+ COLUMN_WORKPLACE_PATH+" on "+TABLE_NAME+"("+COLUMN_WORKPLACE_PATH+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_pid on "+TABLE_NAME+"("+COLUMN_PID+")");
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
        // IF EXISTS makes this harmless when the table is absent, and every index above goes with
        // the table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * empties table
     */
    public void truncate() {
        // This keeps table and indexes but deletes all rows, on a writable database from the
        // helper.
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

        int cnt = 0;

        // Re-keys an existing row so that the row holding this uuid takes the incoming MOID. If no
        // row has the uuid, nothing changes. If a different row already owns that MOID, the
        // primary key conflict makes this UPDATE throw.
        String updateUserSql = "UPDATE "+TABLE_NAME+" SET "+PRI_ID+" = ? WHERE "+ COLUMN_UUID +"= ? ;";

        // The fourteen placeholders follow this column list, whose order differs from the table:
        // barcode and name come before workplace path and uuid. After the re-key, the replace
        // finds the row by MOID and overwrites every column.
        String insertUserSql = "insert or replace into " + TABLE_NAME + " (" + PRI_ID + "," + COLUMN_UUID + "," + COLUMN_ACTIVE + "," + COLUMN_CHANGED + ","+COLUMN_LAST_CHANGED + "," + COLUMN_STATUS + "," + COLUMN_CONDITION + "," + COLUMN_MOTID + "," + COLUMN_BARCODE + "," + COLUMN_NAME + "," + COLUMN_WORKPLACE_PATH + "," + COLUMN_WORKPLACE_UUID + "," + COLUMN_PID + "," + COLUMN_PAYLOAD + ") values (?, ?, ?, ?, ?,  ?, ?, ?, ?, ?,  ?, ?, ?, ?);";

        // One transaction covers the whole batch, and rows after the last yield roll back if any
        // step throws before setTransactionSuccessful.
        db.beginTransaction();
        try {

        // Both statements are compiled once and reused for every row.
        SQLiteStatement updateUserStmt = db.compileStatement(updateUserSql);
        SQLiteStatement insertUserStmt = db.compileStatement(insertUserSql);
        for (ContentValues c : cc) {
            // Entries that are null, or whose payload is missing or empty, are skipped and not
            // counted. The literal "payload" key is the same name as COLUMN_PAYLOAD.
            if (c != null && c.getAsString("payload") != null && !c.getAsString("payload").equals("")) {
                updateUserStmt.bindLong(1, c.getAsLong(PRI_ID));
                updateUserStmt.bindString(2, c.getAsString(COLUMN_UUID));
                // Runs the re-key before the insert. Its affected-row count is not used, since
                // zero rows simply means the uuid is new.
                updateUserStmt.executeUpdateDelete();
                // Cleared right after use so the next row starts without stale binds.
                updateUserStmt.clearBindings();


                insertUserStmt.bindLong(1, c.getAsLong(PRI_ID));
                insertUserStmt.bindString(2, c.getAsString(COLUMN_UUID));
                insertUserStmt.bindLong(3, c.getAsInteger(COLUMN_ACTIVE));
                insertUserStmt.bindLong(4, c.getAsInteger(COLUMN_CHANGED));
                insertUserStmt.bindLong(5, c.getAsLong(COLUMN_LAST_CHANGED));
                insertUserStmt.bindLong(6, c.getAsLong(COLUMN_STATUS));
                insertUserStmt.bindLong(7, c.getAsLong(COLUMN_CONDITION));
                // MOTID is read as a long and PID as a string, so the values passed in must
                // convert that way. A missing numeric value throws NullPointerException on
                // unboxing, and a missing string makes bindString throw IllegalArgumentException.
                insertUserStmt.bindLong(8, c.getAsLong(COLUMN_MOTID));
                insertUserStmt.bindString(9, c.getAsString(COLUMN_BARCODE));
                insertUserStmt.bindString(10, c.getAsString(COLUMN_NAME));
                insertUserStmt.bindString(11, c.getAsString(COLUMN_WORKPLACE_PATH));
                insertUserStmt.bindString(12, c.getAsString(COLUMN_WORKPLACE_UUID));
                insertUserStmt.bindString(13, c.getAsString(COLUMN_PID));
                insertUserStmt.bindString(14, c.getAsString(COLUMN_PAYLOAD));
                insertUserStmt.executeInsert();

                insertUserStmt.clearBindings();
                // Under contention this commits the rows written so far and opens a new
                // transaction, so they survive a later failure.
                db.yieldIfContendedSafely();

                // Counts entries that passed the payload check, whether or not they altered a row.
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
        // COUNT(*) returns a single row whose first column is the total, 0 when the table is
        // empty.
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
        // Rows with changed 0 or NULL are excluded, e.g. values 0, 3, 1 give 2.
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
     * return array of changed Furniture
     *
     * @return array of changed Furniture
     */
    public HashMap<Integer, Furniture> getChanged() throws JSONException {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        String getQuery = "SELECT "+PRI_ID+", " + COLUMN_PAYLOAD + " FROM "+ TABLE_NAME +" WHERE " + COLUMN_CHANGED + " > " + 0;
        Cursor c = db.rawQuery(getQuery, null);
        HashMap<Integer, Furniture> returnData = new HashMap<Integer, Furniture>();
        // Returns early on no rows, because the do-while below reads before it moves.
        if (c.getCount() < 1) {
            c.close();
            return returnData;
        }

        if (c != null) {
            c.moveToFirst();
        }
        do {
            // MOID keys are unique, so no entry is overwritten. An unparseable payload ends the
            // method with JSONException.
            returnData.put(c.getInt(0), FurnitureHandler.fromJson(c.getString(1)));
        } while (c.moveToNext());
        c.close();

        return returnData;
    }
}
