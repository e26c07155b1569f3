/*
 * Backs the walkaboutCheckAssign table, holding per row a uuid, an active flag, a changed flag, a
 * lastChange value, aId, faId, an auditUuid and a payload. Static init builds the table and six
 * single-column indexes on a supplied SQLiteDatabase, remove drops it, and truncate empties it
 * through the database helper stored at construction. insertOrUpdate writes a batch in one
 * transaction. For each entry it pairs an UPDATE that re-keys a row found by uuid with an
 * insert-or-replace keyed on id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutAssign extends DbDefault {

    private static final String LOG_TAG = "DbWalkaCheckAss";
    private final CnpMobileDb _dbh;


    public static String TABLE_NAME = "walkaboutCheckAssign";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_INSTANCE = "instance";
    public static final String COLUMN_AID = "aId";
    public static final String COLUMN_FAID = "faId";
    public static final String COLUMN_AUDIT_UUID = "auditUuid";

    public static final String COLUMN_PAYLOAD= "payload";

    public final static int MIN_DB_VERSION = 100;

    public DbWalkaboutAssign(final CnpMobileDb dbh) {
        _dbh = dbh;
    }

    public static void init(final SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY and so is the key that insert-or-replace matches on; uuid is
        // indexed but not unique.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY,"+
                " "+COLUMN_UUID+" TEXT, "+COLUMN_ACTIVE+" NUMERIC, "+COLUMN_AUDIT_UUID+" TEXT, "+COLUMN_CHANGED+" "+
                "NUMERIC, "+COLUMN_LAST_CHANGED+" NUMERIC, "+COLUMN_AID+" NUMERIC, "+COLUMN_FAID+" NUMERIC, "+COLUMN_PAYLOAD+" TEXT )");

        // Index names are the table name plus a suffix, for example walkaboutCheckAssign_uuid.
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_active on "+TABLE_NAME+"("+COLUMN_ACTIVE+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_changed on "+TABLE_NAME+"("+COLUMN_CHANGED+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_FAID on "+TABLE_NAME+"("+COLUMN_FAID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_AID on "+TABLE_NAME+"("+COLUMN_AID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_audituuid on "+TABLE_NAME+"("+COLUMN_AUDIT_UUID+")");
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
     * Removes all rows but keeps the table and its indexes.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns how many non-null entries were written, 0 for an empty array. Each entry needs every
     * bound key: a missing numeric or boolean key unboxes null and throws, ending the transaction
     * without commit.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] result) {
        int cnt = 0;
        // Runs before the insert, so a stored row with the same uuid takes the incoming id and is
        // then overwritten rather than duplicated. For example, stored id 3 with uuid B and
        // incoming id 7 with uuid B end as one row with id 7.
        String sql1 = "UPDATE " + TABLE_NAME
                + " SET " + DbWalkaboutAssign.PRI_ID + " = ?"
                + " WHERE uuid= ? ;";

        // Placeholders follow id, uuid, active, changed, lastChange, aId, auditUuid, faId,
        // payload, which is not the table's column order; bind indexes 1 to 9 below must follow
        // this list.
        String sql2 = "insert or replace into "+TABLE_NAME+" ("+DbWalkaboutAssign.PRI_ID+","+
                COLUMN_UUID+","+COLUMN_ACTIVE+","+DbWalkaboutAssign.COLUMN_CHANGED+","+COLUMN_LAST_CHANGED+","+ COLUMN_AID+","+
                COLUMN_AUDIT_UUID+","+COLUMN_FAID+","+COLUMN_PAYLOAD+") "
                + "values (?, ?, ?, ?, ?, "
                + "   ?, ?, ?, ?);";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(sql1);
        SQLiteStatement stmt2 = db.compileStatement(sql2);

        for (ContentValues cv : result) {
            if (null != cv) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));
                stmt1.bindLong(1, cv.getAsLong(DbWalkaboutAssign.PRI_ID));
                stmt1.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt1.executeUpdateDelete();
                stmt1.clearBindings();

                stmt2.bindLong(1, cv.getAsLong(DbWalkaboutAssign.PRI_ID));
                stmt2.bindString(2, cv.getAsString(COLUMN_UUID));
                stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                // The Boolean changed flag is stored as 1 or 0.
                stmt2.bindLong(4, cv.getAsBoolean(DbWalkaboutAssign.COLUMN_CHANGED) ? 1 : 0);
                stmt2.bindLong(5, cv.getAsLong(DbWalkaboutAssign.COLUMN_LAST_CHANGED));
                stmt2.bindLong(6, cv.getAsLong(DbWalkaboutAssign.COLUMN_AID));
                stmt2.bindString(7, cv.getAsString(DbWalkaboutAssign.COLUMN_AUDIT_UUID));
                stmt2.bindLong(8, cv.getAsLong(DbWalkaboutAssign.COLUMN_FAID));
                stmt2.bindString(9, cv.getAsString(COLUMN_PAYLOAD));
                stmt2.executeInsert();
                stmt2.clearBindings();
                // Under contention this commits the rows so far and opens a new transaction, so a
                // later exception rolls back only later rows.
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
