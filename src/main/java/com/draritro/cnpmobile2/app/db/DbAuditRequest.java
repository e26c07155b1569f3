/*
 * Keeps audit requests in a local SQLite table and upserts batches of them by uuid. init creates
 * the table and indexes, remove drops it, and truncate deletes its rows through the helper's
 * writable database. insertOrUpdate writes a ContentValues array in one transaction, renumbering a
 * stored request with the same uuid to the incoming id before INSERT OR REPLACE writes the full
 * row under that id. The count it returns covers only the non-null entries it wrote.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbAuditRequest extends DbDefault  {

    public static final int MIN_DB_VERSION = 103;

    private final CnpMobileDb _dbh;

    public static String TABLE_NAME = "auditrequest";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID        = "uuid";
    public static final String COLUMN_PAYLOAD     = "payload";
    public static final String COLUMN_ACTIVE      = "active";


    public static final String COLUMN_CHANGED         = "changed";
    public static final String COLUMN_LAST_CHANGED    = "lastChange";
    public static final String COLUMN_INSTANCE        = "instance";
    public static final String COLUMN_ASSIGNED        = "assigned";
    public static final String COLUMN_TYPE_UUID       = "auditTypeUuid";
    public static final String COLUMN_ASSIGN_TYPE     = "auditAssignType";
    public static final String COLUMN_ASSIGN_UUID     = "auditAssignUuid";


    private static final String LOG_TAG = "DbAuditRequest";

    /**
     * Creates five indexes, on uuid, instance, assigned and both assign columns; a rerun throws
     * SQLException because nothing here checks for existing objects.
     */
    public static void init(SQLiteDatabase db){
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " +
                        PRI_ID +" INTEGER PRIMARY KEY, " +
                        COLUMN_UUID +" TEXT, " +
                        COLUMN_ACTIVE +" NUMERIC, " +
                        COLUMN_CHANGED +" NUMERIC, " +
                        COLUMN_LAST_CHANGED +" NUMERIC, " +
                        COLUMN_INSTANCE +" TEXT, " +
                        COLUMN_TYPE_UUID +" TEXT, " +
                        COLUMN_ASSIGN_TYPE +" TEXT, " +
                        COLUMN_ASSIGN_UUID +" TEXT, " +
                        COLUMN_ASSIGNED +" NUMERIC, " +
                        COLUMN_PAYLOAD +" TEXT " +
                        ")"
        );
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + TABLE_NAME + "(" + COLUMN_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_instance on " + TABLE_NAME + "(" + COLUMN_INSTANCE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_assigned on " + TABLE_NAME + "(" + COLUMN_ASSIGNED + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_aAssignType on " + TABLE_NAME + "(" + COLUMN_ASSIGN_TYPE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_auditAssignUuid on " + TABLE_NAME + "(" + COLUMN_ASSIGN_UUID + ")");
    }


    public DbAuditRequest(CnpMobileDb dbh) {
        _dbh                        = dbh;
    }

    @Override
    public String getTableName(){return TABLE_NAME;}
    @Override
    public String getPriId(){return PRI_ID;}
    @Override
    public CnpMobileDb getCnpMobileDb(){return _dbh;}

    @Override
    public void remove(SQLiteDatabase db)   {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    /**
     * Empties the table but keeps the table and its indexes, using the helper's writable database
     * rather than one passed in.
     */
    public void truncate(){
        SQLiteDatabase db = this._dbh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }


    /**
     * Null entries are skipped and not counted; any other entry lacking a bound key throws, which
     * skips setTransactionSuccessful and rolls back the uncommitted work.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] vals) {
        int cnt = 0;

        // Points an existing request with the entry's uuid at the entry's id, so the replace below
        // overwrites that row rather than adding a duplicate uuid.
        final String SQL1 =
                "UPDATE "+TABLE_NAME+" SET "
                        +PRI_ID+" = ? WHERE uuid = ? ;";
        final String SQL2 =
                "insert or replace into "   + TABLE_NAME + " ("
                        + PRI_ID+","
                        + COLUMN_UUID           + ","
                        + COLUMN_ACTIVE         + ","
                        + COLUMN_CHANGED        + ","
                        + COLUMN_LAST_CHANGED   + ","

                        + COLUMN_INSTANCE       + ","
                        + COLUMN_TYPE_UUID      + ","
                        + COLUMN_ASSIGN_TYPE    + ","
                        + COLUMN_ASSIGN_UUID    + ","
                        + COLUMN_ASSIGNED       + ","
                        + COLUMN_PAYLOAD
                        + ")"
                        +" values ("
                        +" ?,"+ // PRI_ID,

                        "? ,"+ // COLUMN_UUID,
                        "? ,"+ // COLUMN_ACTIVE,
                        "? ,"+ // COLUMN_CHANGED,
                        "? ,"+ // COLUMN_LAST_CHANGED,

                        "?,"+ // COLUMN_INSTANCE,
                        "?,"+ // COLUMN_TYPE_UUID,
                        "?,"+ // COLUMN_ASSIGN_TYPE,
                        "?,"+ // COLUMN_ASSIGN_UUID,
                        "?,"+ // COLUMN_ASSIGNED

                        "? "+ // COLUMN_PAYLOAD,
                        ");";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(SQL1);
        SQLiteStatement stmt2 = db.compileStatement(SQL2);

        for(ContentValues cv : vals) {
            if(cv == null) continue;
            CnpLogger.i(LOG_TAG,"process "+ cv.getAsString(COLUMN_UUID));

            // give an existing row with this uuid the new id so the following insert replaces it
            stmt1.bindLong(1, cv.getAsLong(PRI_ID));
            // Example: a stored request has id 5 and uuid r1, and the entry has id 9 and uuid r1;
            // row 5 becomes row 9 and the insert then overwrites it. If another row already holds
            // id 9, this update breaks the primary key and throws.
            stmt1.bindString(2, cv.getAsString(COLUMN_UUID) );
            stmt1.executeUpdateDelete();
            stmt1.clearBindings();

            stmt2.bindLong(1, cv.getAsLong(PRI_ID));
            stmt2.bindString(2, cv.getAsString(COLUMN_UUID) );

            stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE) );
            // The Boolean becomes 1 or 0; a missing changed key unboxes null and throws
            // NullPointerException.
            stmt2.bindLong(4, ( cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0));
            stmt2.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));

            stmt2.bindString(6, cv.getAsString(COLUMN_INSTANCE) );
            stmt2.bindString(7, cv.getAsString(COLUMN_TYPE_UUID) );
            stmt2.bindString(8, cv.getAsString(COLUMN_ASSIGN_TYPE) );
            stmt2.bindString(9, cv.getAsString(COLUMN_ASSIGN_UUID) );
            // assigned is read with getAsString and bound as text into a NUMERIC column, where
            // SQLite stores a number only when the text reads as one; a missing value throws
            // IllegalArgumentException.
            stmt2.bindString(10, cv.getAsString(COLUMN_ASSIGNED) );

            stmt2.bindString(11, cv.getAsString(COLUMN_PAYLOAD) );

            stmt2.executeInsert();
            stmt2.clearBindings();
            // Commits the requests written so far and reopens a transaction only when another
            // thread is waiting for the database.
            db.yieldIfContendedSafely();
            cnt++;
        }

        db.setTransactionSuccessful();
        } finally {
            // Rolls back the uncommitted requests when an exception skipped
            // setTransactionSuccessful; otherwise it commits them.
            db.endTransaction();
        }
        return cnt;

    }
}
