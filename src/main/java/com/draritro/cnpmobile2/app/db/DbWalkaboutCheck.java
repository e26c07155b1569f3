/*
 * Creates, drops, empties and bulk-fills the walkaboutCheck table, whose rows carry uuid, flags,
 * instance, name, typeId, faid, wid, status, validUntil and payload. The table and its indexes
 * come from static init on a caller's SQLiteDatabase. truncate uses the CnpMobileDb held from the
 * constructor, which getCnpMobileDb also exposes to DbDefault. insertOrUpdate writes each entry in
 * one transaction: it first moves a row with the same uuid onto the entry's id, then replaces the
 * row at that id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutCheck extends DbDefault {

    private static final String LOG_TAG = "DbWalkaboutCheck";
    private final CnpMobileDb _dbh;


    public static String TABLE_NAME = "walkaboutCheck";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_INSTANCE = "instance";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TYPE_ID = "typeId";
    public static final String COLUMN_FAID = "faid";
    public static final String COLUMN_WID = "wid";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_VALID_UNTIL = "validUntil";

    public static final String COLUMN_PAYLOAD= "payload";

    public final static int MIN_DB_VERSION = 100;

    public DbWalkaboutCheck(final CnpMobileDb dbh) {
        _dbh = dbh;
    }

    public static void init(final SQLiteDatabase db) {
        // status and validUntil are declared TEXT, so by SQLite type affinity the integers bound
        // to them in insertOrUpdate are stored as text.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY,"+
                " "+COLUMN_UUID+" TEXT, "+COLUMN_ACTIVE+" NUMERIC, "+
                COLUMN_CHANGED+" NUMERIC, "+COLUMN_LAST_CHANGED+" NUMERIC, "+
                COLUMN_INSTANCE+" TEXT, "+
                COLUMN_NAME+" TEXT, "+
                COLUMN_TYPE_ID+" NUMERIC, "+
                COLUMN_FAID+" NUMERIC, "+
                COLUMN_WID+" NUMERIC, "+
                COLUMN_STATUS+" TEXT, "+
                COLUMN_VALID_UNTIL+" TEXT, "+
                COLUMN_PAYLOAD+" TEXT )");

        // Index names join the table name and a suffix, such as walkaboutCheck_uuid; the uuid
        // index serves the WHERE uuid lookup of the UPDATE in insertOrUpdate.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_active on "+TABLE_NAME+"("+COLUMN_ACTIVE+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_changed on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_type on "+TABLE_NAME+"("+COLUMN_TYPE_ID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_status on "+TABLE_NAME+"("+COLUMN_STATUS+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_valid on "+TABLE_NAME+"("+COLUMN_VALID_UNTIL+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_faid on "+TABLE_NAME+"("+COLUMN_FAID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_wid on "+TABLE_NAME+"("+COLUMN_WID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_typeId on "+TABLE_NAME+"("+COLUMN_TYPE_ID+")");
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
     * IF EXISTS lets this run even when init never did; dropping the table drops its indexes too.
     */
    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns the number of non-null entries written; null ones are skipped. Every entry must hold
     * all thirteen bound keys, with status and validUntil as numbers. A null from getAsLong or
     * getAsInteger throws on unboxing and rolls the transaction back.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] result){
        int cnt = 0;
        // Re-keys a stored row with the same uuid to the incoming id, so the replace below
        // overwrites it instead of adding a second row for that uuid. For example, stored id 2 and
        // incoming id 8 for one uuid leave one row with id 8.
        String sql1 = "UPDATE " + TABLE_NAME
                + " SET " + DbWalkaboutCheck.PRI_ID + " = ?"
                + " WHERE uuid= ? ;";

        // Thirteen placeholders in the order id, uuid, active, changed, lastChange, instance,
        // name, typeId, status, validUntil, faid, wid, payload. Bind indexes 1 to 13 below follow
        // this order, not the CREATE TABLE order.
        String sql2 = "insert or replace into "+TABLE_NAME+" ("+DbWalkaboutCheck.PRI_ID+","+
                COLUMN_UUID+","+COLUMN_ACTIVE+","+DbWalkaboutCheck.COLUMN_CHANGED+","+COLUMN_LAST_CHANGED+","+
                COLUMN_INSTANCE+","+COLUMN_NAME+","+COLUMN_TYPE_ID+","+COLUMN_STATUS+","+COLUMN_VALID_UNTIL+
                ","+COLUMN_FAID+","+COLUMN_WID+","+COLUMN_PAYLOAD+") "
                + "values (?, ?, ?, ?, ?, "
                + "   ?, ?, ?, ?, ?,   "
                + "?, ?, ?);";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(sql1);
        SQLiteStatement stmt2 = db.compileStatement(sql2);

        for (ContentValues cv : result) {
            if (null != cv) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));
                stmt1.bindLong(1, cv.getAsLong(DbWalkaboutCheck.PRI_ID));
                stmt1.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt1.executeUpdateDelete();
                stmt1.clearBindings();
                stmt2.bindLong(1, cv.getAsLong(DbWalkaboutCheck.PRI_ID));
                stmt2.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                // changed is bound as 1 for true and 0 for false.
                stmt2.bindLong(4, cv.getAsBoolean(DbWalkaboutCheck.COLUMN_CHANGED) ? 1 : 0);
                stmt2.bindLong(5, cv.getAsLong(DbWalkaboutCheck.COLUMN_LAST_CHANGED));
                stmt2.bindString(6, cv.getAsString(DbWalkaboutCheck.COLUMN_INSTANCE));
                stmt2.bindString(7, cv.getAsString(DbWalkaboutCheck.COLUMN_NAME));
                stmt2.bindLong(8, cv.getAsLong(DbWalkaboutCheck.COLUMN_TYPE_ID));
                stmt2.bindLong(9, cv.getAsInteger(DbWalkaboutCheck.COLUMN_STATUS));
                stmt2.bindLong(10, cv.getAsLong(DbWalkaboutCheck.COLUMN_VALID_UNTIL));
                stmt2.bindLong(11, cv.getAsLong(DbWalkaboutCheck.COLUMN_FAID));
                stmt2.bindLong(12, cv.getAsLong(DbWalkaboutCheck.COLUMN_WID));
                stmt2.bindString(13, cv.getAsString(DbWalkaboutCheck.COLUMN_PAYLOAD));
                stmt2.executeInsert();
                stmt2.clearBindings();
                // If another thread waits, this commits the rows so far and starts a new
                // transaction, so a later failure rolls back only rows after it.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            // Runs on every exit; without setTransactionSuccessful, the rows since the last commit
            // point are discarded.
            db.endTransaction();
        }

        return cnt;
    }
}
