/*
 * Maintains the walkaboutCheckAnswer table: static init creates it with four indexes, remove drops
 * it, and truncate deletes every row through the helper saved by the constructor. insertOrUpdate
 * stores a batch of ContentValues in one transaction. For each entry it re-keys any stored row
 * with the same uuid to the entry's id, then replaces the row at that id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutCheckAnswer extends DbDefault {

    private static final String LOG_TAG = "DbWalkaboutCheckAnswer";
    private final CnpMobileDb _dbh;


    public static String TABLE_NAME = "walkaboutCheckAnswer";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_INSTANCE = "instance";

    public static final String COLUMN_AUDIT_UUID = "auditUuid";

    public static final String COLUMN_PAYLOAD= "payload";

    public final static int MIN_DB_VERSION = 100;

    public DbWalkaboutCheckAnswer(final CnpMobileDb dbh) {
        _dbh = dbh;
    }

    public static void init(final SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, the key that insert-or-replace matches; uuid has an index but
        // no unique constraint.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY,"+
                " "+COLUMN_UUID+" TEXT, "+COLUMN_ACTIVE+" NUMERIC, "+COLUMN_CHANGED+" NUMERIC, "+
                COLUMN_LAST_CHANGED+" NUMERIC, "+COLUMN_INSTANCE+" TEXT, "+COLUMN_AUDIT_UUID+" TEXT, "+
                COLUMN_PAYLOAD+" TEXT )");

        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_active on "+TABLE_NAME+"("+COLUMN_ACTIVE+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_changed on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_auditUuid on "+TABLE_NAME+"("+COLUMN_AUDIT_UUID+")");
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

    /**
     * Keeps the table and indexes, removing rows only.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns the count of non-null entries written, 0 for an empty array. A missing id, active,
     * changed or lastChange key yields null and throws on unboxing, so the transaction ends
     * without commit.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] result){
        int cnt = 0;
        // Runs first, so a stored row carrying this uuid takes the new id and is then overwritten.
        // For example, stored id 4 and incoming id 6 for the same uuid end as a single row with id
        // 6.
        String sql1 = "UPDATE " + TABLE_NAME
                + " SET " + DbWalkaboutCheckAnswer.PRI_ID + " = ?"
                + " WHERE uuid= ? ;";

        // instance is not in this list, so every row written here has instance NULL, since REPLACE
        // deletes and reinserts the row. Bind indexes 1 to 7 follow this column order.
        String sql2 = "insert or replace into "+TABLE_NAME+" ("+DbWalkaboutCheckAnswer.PRI_ID+","+
                COLUMN_UUID+","+COLUMN_ACTIVE+","+DbWalkaboutCheckAnswer.COLUMN_CHANGED+","+COLUMN_LAST_CHANGED+
                ","+COLUMN_AUDIT_UUID+","+COLUMN_PAYLOAD+") "
                + "values (?, ?, ?, ?, ?, "
                + "   ?, ?);";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(sql1);
        SQLiteStatement stmt2 = db.compileStatement(sql2);

        for (ContentValues cv : result) {
            if (null != cv) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));
                stmt1.bindLong(1, cv.getAsLong(DbWalkaboutCheckAnswer.PRI_ID));
                stmt1.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt1.executeUpdateDelete();
                stmt1.clearBindings();
                stmt2.bindLong(1, cv.getAsLong(DbWalkaboutCheckAnswer.PRI_ID));
                stmt2.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                stmt2.bindLong(4, cv.getAsBoolean(DbWalkaboutCheckAnswer.COLUMN_CHANGED) ? 1 : 0);
                stmt2.bindLong(5, cv.getAsLong(DbWalkaboutCheckAnswer.COLUMN_LAST_CHANGED));
                stmt2.bindString(6, cv.getAsString(DbWalkaboutCheckAnswer.COLUMN_AUDIT_UUID));
                stmt2.bindString(7, cv.getAsString(DbWalkaboutCheckAnswer.COLUMN_PAYLOAD));
                stmt2.executeInsert();
                stmt2.clearBindings();
                // Under contention this commits the rows so far and opens a new transaction, so a
                // later exception undoes only later rows.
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
