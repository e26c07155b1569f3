/*
 * Holds the schema and write path for walkaboutCheckType rows, each with uuid, active and changed
 * flags, lastChange, instance, name and payload. init and remove act on the SQLiteDatabase passed
 * in, while truncate opens one through the stored CnpMobileDb. insertOrUpdate writes a batch
 * inside one transaction. It moves any stored row with a matching uuid onto the incoming id before
 * an insert-or-replace on that id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutCheckType extends DbDefault {

    private static final String LOG_TAG = "DbWalkaboutCheckType";
    private final CnpMobileDb _dbh;


    public static String TABLE_NAME = "walkaboutCheckType";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_INSTANCE = "instance";
    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_PAYLOAD= "payload";

    public final static int MIN_DB_VERSION = 100;

    public DbWalkaboutCheckType(final CnpMobileDb dbh) {
        _dbh = dbh;
    }

    public static void init(final SQLiteDatabase db) {
        // INSERT OR REPLACE in insertOrUpdate matches on this INTEGER PRIMARY KEY id, not on uuid.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY,"+
                " "+COLUMN_UUID+" TEXT, "+COLUMN_ACTIVE+" NUMERIC, "+COLUMN_CHANGED+" NUMERIC, "+
                COLUMN_LAST_CHANGED+" NUMERIC, "+COLUMN_INSTANCE+" TEXT, "+COLUMN_NAME+" TEXT, "+
                COLUMN_PAYLOAD+" TEXT )");

        // Three indexes, named like walkaboutCheckType_uuid; the uuid one serves the UPDATE lookup
        // in insertOrUpdate.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_active on "+TABLE_NAME+"("+COLUMN_ACTIVE+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_changed on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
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
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns how many non-null entries were written; nulls are skipped. A missing numeric key
     * unboxes null, and a null string makes bindString throw. Either exits before
     * setTransactionSuccessful, so the transaction rolls back.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] result){
        int cnt = 0;
        // Gives a stored row with this uuid the incoming id, so the replace below overwrites it.
        // For example, stored id 1 and incoming id 12 for one uuid end as one row with id 12.
        String sql1 = "UPDATE " + TABLE_NAME
                + " SET " + DbWalkaboutCheckType.PRI_ID + " = ?"
                + " WHERE uuid= ? ;";

        // Eight placeholders: id, uuid, active, changed, lastChange, instance, name, payload,
        // matching bind indexes 1 to 8.
        String sql2 = "insert or replace into "+TABLE_NAME+" ("+DbWalkaboutCheckType.PRI_ID+","+
                COLUMN_UUID+","+COLUMN_ACTIVE+","+DbWalkaboutCheckType.COLUMN_CHANGED+","+COLUMN_LAST_CHANGED+","+
                COLUMN_INSTANCE+","+COLUMN_NAME+","+COLUMN_PAYLOAD+") "
                + "values (?, ?, ?, ?, ?, "
                + "   ?, ?, ?);";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(sql1);
        SQLiteStatement stmt2 = db.compileStatement(sql2);

        for (ContentValues cv : result) {
            if (null != cv) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));
                stmt1.bindLong(1, cv.getAsLong(DbWalkaboutCheckType.PRI_ID));
                stmt1.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt1.executeUpdateDelete();
                stmt1.clearBindings();
                stmt2.bindLong(1, cv.getAsLong(DbWalkaboutCheckType.PRI_ID));
                stmt2.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                // The Boolean changed value is stored as 1 or 0.
                stmt2.bindLong(4, cv.getAsBoolean(DbWalkaboutCheckType.COLUMN_CHANGED) ? 1 : 0);
                stmt2.bindLong(5, cv.getAsLong(DbWalkaboutCheckType.COLUMN_LAST_CHANGED));
                stmt2.bindString(6, cv.getAsString(DbWalkaboutCheckType.COLUMN_INSTANCE));
                stmt2.bindString(7, cv.getAsString(DbWalkaboutCheckType.COLUMN_NAME));
                stmt2.bindString(8, cv.getAsString(DbWalkaboutCheckType.COLUMN_PAYLOAD));
                stmt2.executeInsert();
                stmt2.clearBindings();
                // When another thread waits, this commits what is done and starts a new
                // transaction, so a later failure rolls back only later rows.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }
}
