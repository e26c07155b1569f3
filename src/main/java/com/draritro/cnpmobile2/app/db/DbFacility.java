/*
 * Creates, fills and reads the facilities SQLite table, whose rows hold a JSON payload next to
 * indexed columns. A static init builds the schema and eleven single-column indexes.
 * insertOrUpdate writes a batch of ContentValues in one transaction, moving any row with the same
 * uuid onto the incoming FAID before writing the entry with INSERT OR REPLACE. countChanged and
 * getChanged select rows whose changed value is above zero, and getChanged turns each such payload
 * back into a Facility through FacilityHandler.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.obj.Facility;

import java.util.HashMap;

import org.json.JSONException;

public class DbFacility extends DbDefault {
    public static String     TABLE_NAME              = "facilities";
    /**
     * Primary-key column; getChanged also uses its value as the map key.
     */
    public static String     PRI_ID                  = "FAID";
    public static final int  MIN_DB_VERSION          = 121;

    public static final String COLUMN_UUID           = "uuid";
    public static final String COLUMN_WORKPLACE_UUID = "workplace_uuid";
    public static final String COLUMN_WORKPLACE_PATH = "workplace_path";
    public static final String COLUMN_MAP_LEVEL      = "map_level";
    public static final String COLUMN_FATID          = "FATID";
    public static final String COLUMN_NAME           = "NAME";
    public static final String COLUMN_PID            = "PID";
    public static final String COLUMN_BARCODE        = "barcode";
    public static final String COLUMN_ACTIVE         = "active";
    public static final String COLUMN_CHANGED        = "changed";
    public static final String COLUMN_PAYLOAD        = "payload";
    public static final String COLUMN_LAST_CHANGED   = "lastChange";
    public static final String COLUMN_STATUS         = "status";
    public static final String COLUMN_CONDITION      = "condition";

    private final CnpMobileDb _dbh;

    private final static String LOG_TAG = "DbFacility";

    public DbFacility(CnpMobileDb db) {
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
     * Runs once on a database without the table; a repeat call fails since neither the table nor
     * the indexes use IF NOT EXISTS.
     */
    public static void init(SQLiteDatabase db) {

        db.execSQL(
                "CREATE TABLE "+ TABLE_NAME +" ( "+
                        PRI_ID                  +" INTEGER PRIMARY KEY, "+
                        COLUMN_UUID             +" TEXT, "+
                        COLUMN_ACTIVE           +" NUMERIC, "+
                        COLUMN_CHANGED          +" NUMERIC, "+
                        COLUMN_LAST_CHANGED     +" NUMERIC, "+
                        COLUMN_WORKPLACE_UUID   +" TEXT, "+
                        COLUMN_WORKPLACE_PATH   +" TEXT, "+
                        COLUMN_MAP_LEVEL        +" TEXT, "+
                        COLUMN_FATID            +" NUMERIC, "+
                        COLUMN_NAME             +" TEXT, "+
                        COLUMN_PID              +" NUMERIC, "+
                        COLUMN_STATUS           +" NUMERIC, "+
                        COLUMN_CONDITION        +" NUMERIC, "+
                        COLUMN_BARCODE          +" TEXT, "+
                        COLUMN_PAYLOAD          +" TEXT )"
        );
        // Each index name is the table name plus a suffix so it stays unique in the database; the
        // _node index covers FATID.
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_node on "+ TABLE_NAME +"("+ COLUMN_FATID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_uuid on "+ TABLE_NAME +"("+ COLUMN_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_changed on "+ TABLE_NAME +"("+ COLUMN_CHANGED +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_barcode on "+ TABLE_NAME +"("+ COLUMN_BARCODE +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_status on "+ TABLE_NAME +"("+ COLUMN_STATUS +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_condition on "+ TABLE_NAME +"("+ COLUMN_CONDITION +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_map_level on "+ TABLE_NAME +"("+ COLUMN_MAP_LEVEL +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_pid on "+ TABLE_NAME +"("+ COLUMN_PID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_workplace on "+ TABLE_NAME +"("+ COLUMN_WORKPLACE_UUID +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_workplace_path on "+ TABLE_NAME +"("+ COLUMN_WORKPLACE_PATH +")");
        db.execSQL("CREATE INDEX "+ TABLE_NAME +"_name on "+ TABLE_NAME +"("+ COLUMN_NAME +")");
    }

    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public void truncate(){
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns how many entries were written. Null entries and entries whose payload is null or
     * empty are skipped and not counted. Any other entry must carry all fifteen bound keys: a
     * missing number throws on unboxing and a missing string makes bindString throw, ending the
     * transaction without success.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
        int cnt = 0;
        // Renumbers a stored row with this uuid to the incoming FAID so INSERT OR REPLACE
        // overwrites it by primary key. For example, stored FAID 7 with uuid U and an entry with
        // FAID 40 and uuid U: the row becomes 40 and is then replaced, leaving one row for U.
        String sqlForFindUuidId = "UPDATE "+ TABLE_NAME +" SET "+PRI_ID+" = ? "
                + "WHERE "+COLUMN_UUID+"= ? ;";
        // Fifteen columns and fifteen placeholders in groups of five; bind indexes 1 to 15 below
        // follow this column order, not the order the table declares.
        String sqlInsertOrUpdate = "INSERT OR REPLACE INTO " + TABLE_NAME + " ("+PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED
                + "," + COLUMN_FATID
                + "," + COLUMN_MAP_LEVEL
                + "," + COLUMN_WORKPLACE_PATH
                + "," + COLUMN_WORKPLACE_UUID
                + "," + COLUMN_BARCODE
                + "," + COLUMN_STATUS
                + "," + COLUMN_CONDITION
                + "," + COLUMN_PID
                + "," + COLUMN_NAME
                + "," + COLUMN_PAYLOAD
                + ") VALUES (?, ?, ?, ?, ?, " +
                " ?, ?, ?, ?, ?, " +
                " ?, ?, ?, ?, ?);";

        db.beginTransaction();
        // Declared outside the try so the finally block can close whichever statements were
        // compiled, even when compiling the second one throws.
        SQLiteStatement statementForFindUuid     = null;
        SQLiteStatement stmtInsertOrUpdate       = null;
        try {
        statementForFindUuid     = db.compileStatement(sqlForFindUuidId);
        stmtInsertOrUpdate       = db.compileStatement(sqlInsertOrUpdate);

        for (ContentValues cv : values) {
            // Entries without payload text never reach the table, so every row this method writes
            // has a non-empty payload for getChanged to parse.
            if (null != cv && cv.getAsString(COLUMN_PAYLOAD) != null && !cv.getAsString(COLUMN_PAYLOAD).equals("") ) {

                statementForFindUuid.bindLong(1, cv.getAsLong(PRI_ID));
                statementForFindUuid.bindString(2, cv.getAsString(COLUMN_UUID));
                statementForFindUuid.executeUpdateDelete();
                statementForFindUuid.clearBindings();

                stmtInsertOrUpdate.bindLong(1, cv.getAsLong(PRI_ID));
                stmtInsertOrUpdate.bindString(2, cv.getAsString(COLUMN_UUID));
                stmtInsertOrUpdate.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                // changed is taken as an integer here and stored as given; countChanged and
                // getChanged treat any value above 0 as changed.
                stmtInsertOrUpdate.bindLong(4, cv.getAsInteger(COLUMN_CHANGED));
                stmtInsertOrUpdate.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
                stmtInsertOrUpdate.bindLong(6, cv.getAsLong(COLUMN_FATID));
                stmtInsertOrUpdate.bindString(7, cv.getAsString(COLUMN_MAP_LEVEL));
                stmtInsertOrUpdate.bindString(8, cv.getAsString(COLUMN_WORKPLACE_PATH));
                stmtInsertOrUpdate.bindString(9, cv.getAsString(COLUMN_WORKPLACE_UUID));
                stmtInsertOrUpdate.bindString(10, cv.getAsString(COLUMN_BARCODE));
                stmtInsertOrUpdate.bindLong(11, cv.getAsInteger(COLUMN_STATUS));
                stmtInsertOrUpdate.bindLong(12, cv.getAsInteger(COLUMN_CONDITION));
                stmtInsertOrUpdate.bindLong(13, cv.getAsInteger(COLUMN_PID));
                stmtInsertOrUpdate.bindString(14, cv.getAsString(COLUMN_NAME));
                stmtInsertOrUpdate.bindString(15, cv.getAsString(COLUMN_PAYLOAD));


                stmtInsertOrUpdate.executeInsert();
                stmtInsertOrUpdate.clearBindings();
                // May commit the rows so far and begin a new transaction when another thread
                // waits, so a later failure only rolls back entries after the last yield.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            // Releases both compiled statements before the transaction ends, on success and on
            // failure.
            if (statementForFindUuid != null) {
                statementForFindUuid.close();
            }
            if (stmtInsertOrUpdate != null) {
                stmtInsertOrUpdate.close();
            }
            db.endTransaction();
        }
        return cnt;
    }



    public int count() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // Counts every row, active or not; COUNT(*) returns exactly one row even on an empty
        // table, so getInt(0) yields 0 there.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public int countChanged() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // Uses the same changed > 0 filter as getChanged, so this count matches the size of the
        // map that getChanged returns.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE changed > 0", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Maps each changed row's FAID to the Facility parsed from its payload and returns an empty
     * map when no row is changed. A payload that FacilityHandler cannot parse makes this method
     * throw JSONException.
     */
    public HashMap<Integer, Facility> getChanged() throws JSONException {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+PRI_ID+", payload FROM " + TABLE_NAME + " WHERE changed > 0", null);
        HashMap<Integer, Facility> result = new HashMap<Integer, Facility>();
        // Returns early on zero rows, so the do-while below always starts on a valid first row.
        if (cursor.getCount() < 1) {
            cursor.close();
            return result;
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        do {
            // FAID is the primary key, so no map entry is overwritten.
            result.put(cursor.getInt(0), FacilityHandler.fromJson(cursor.getString(1)));
        } while ( cursor.moveToNext() );
        cursor.close();
        return result;
    }
}
