/*
 * Keeps audits in a local SQLite table and upserts batches of them by uuid. init creates the table
 * and its indexes, remove drops it, truncate deletes its rows, and insertOrUpdate writes each
 * ContentValues entry in one transaction. For each entry an UPDATE first moves a stored row with
 * the same uuid onto the entry's id. INSERT OR REPLACE then writes every column under that id, so
 * the stored row for that uuid takes the incoming id and values.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbAudit extends DbDefault  {

    public static final int MIN_DB_VERSION = 100;

    private final CnpMobileDb _dbh;

    public static String TABLE_NAME = "audit";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID            = "uuid";
    public static final String COLUMN_PAYLOAD         = "payload";

    public static final String COLUMN_ACTIVE          = "active";
    public static final String COLUMN_CHANGED         = "changed";
    public static final String COLUMN_LAST_CHANGED    = "lastChange";

    public static final String COLUMN_INSTANCE        = "instance";
    public static final String COLUMN_STATUS          = "status";
    public static final String COLUMN_VALID_UNTIL     = "auditValidUntil";
    public static final String COLUMN_TYPE_UUID       = "auditTypeUuid";
    public static final String COLUMN_ASSIGN_TYPE     = "auditAssignType";
    public static final String COLUMN_ASSIGN_UUID     = "auditAssignUuid";
    public static final String COLUMN_BUILDING_UUID   = "_buildingUuid";


    private static final String LOG_TAG = "DbAudit";

    /**
     * Six indexes are created; _buildingUuid and payload get none, so queries filtering on them
     * scan the table.
     */
    public static void init(SQLiteDatabase db){
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME +" ( " +
                        PRI_ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_UUID +" TEXT, " +
                        COLUMN_ACTIVE +" NUMERIC, " +
                        COLUMN_CHANGED +" NUMERIC, " +
                        COLUMN_LAST_CHANGED +" NUMERIC, " +
                        COLUMN_INSTANCE +" TEXT, " +
                        COLUMN_STATUS +" NUMERIC, " +
                        COLUMN_VALID_UNTIL +" NUMERIC, " +
                        COLUMN_TYPE_UUID +" TEXT, " +
                        COLUMN_ASSIGN_TYPE +" TEXT, " +
                        COLUMN_ASSIGN_UUID +" TEXT, " +
                        COLUMN_BUILDING_UUID +" TEXT, " +
                        COLUMN_PAYLOAD +" TEXT " +
                        ")"
        );
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+ COLUMN_UUID +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_instance on "+TABLE_NAME+"("+ COLUMN_INSTANCE +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_status on "+TABLE_NAME+"("+ COLUMN_STATUS +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_validUntil on "+TABLE_NAME+"("+ COLUMN_VALID_UNTIL +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_aAssignType on "+TABLE_NAME+"("+ COLUMN_ASSIGN_TYPE +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_auditAssignUuid on "+TABLE_NAME+"("+ COLUMN_ASSIGN_UUID +")");
    }

    public DbAudit(CnpMobileDb dbh) {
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
     * Deletes every row through the helper's writable database and keeps the table, unlike remove,
     * which drops it.
     */
    public void truncate(){
        SQLiteDatabase db = this._dbh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }
    /**
     * Returns the number of non-null entries written. There is no payload check, so every non-null
     * entry must carry all bound keys or the batch throws.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] vals) {
        int cnt = 0;


        // Moves a stored audit with the entry's uuid onto the entry's id, so the replace below
        // overwrites that row instead of adding a second row for the same uuid.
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
                        + COLUMN_STATUS         + ","
                        + COLUMN_VALID_UNTIL    + ","
                        + COLUMN_TYPE_UUID      + ","
                        + COLUMN_ASSIGN_TYPE    + ","
                        + COLUMN_ASSIGN_UUID    + ","
                        + COLUMN_BUILDING_UUID  + ","

                        + COLUMN_PAYLOAD
                        + ")"
                        +" values ("
                        +" ?,"+ // PRI_ID,

                        "? ,"+ // COLUMN_UUID,
                        "? ,"+ // COLUMN_ACTIVE,
                        "? ,"+ // COLUMN_CHANGED,
                        "? ,"+ // COLUMN_LAST_CHANGED,

                        "?,"+ // COLUMN_INSTANCE,
                        "?,"+ // COLUMN_STATUS,
                        "?,"+ // COLUMN_VALID_UNTIL,
                        "?,"+ // COLUMN_TYPE_UUID,
                        "?,"+ // COLUMN_ASSIGN_TYPE,
                        "?,"+ // COLUMN_ASSIGN_UUID,
                        "?,"+ // COLUMN_BUILDING_UUID,

                        "? "+ // COLUMN_PAYLOAD,
                        ");";

        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(SQL1);
        SQLiteStatement stmt2 = db.compileStatement(SQL2);
        for(ContentValues cv : vals) {
            if(cv == null) continue;
            // Logs each uuid before writing it, so when a later bind throws, the last logged uuid
            // points to the failing entry.
            CnpLogger.i(LOG_TAG,"process "+ cv.getAsString(COLUMN_UUID));

            // give an existing row with this uuid the new id so the following insert replaces it
            stmt1.bindLong(1, cv.getAsLong(PRI_ID));
            stmt1.bindString(2, cv.getAsString(COLUMN_UUID) );
            // If no row has this uuid, the update changes nothing and the insert adds a row. If a
            // different row already owns the new id, the update violates the primary key and
            // throws, which rolls back the uncommitted entries.
            stmt1.executeUpdateDelete();
            stmt1.clearBindings();

            stmt2.bindLong(1, cv.getAsLong(PRI_ID));
            stmt2.bindString(2, cv.getAsString(COLUMN_UUID) );

            stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE) );
            // The Boolean is stored as 1 or 0: true binds 1 and false binds 0. A missing key
            // yields null, and unboxing it throws NullPointerException.
            stmt2.bindLong(4, ( cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0));
            stmt2.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));

            stmt2.bindString(6, cv.getAsString(COLUMN_INSTANCE) );
            // status and auditValidUntil are bound as integers; getAsLong returns a boxed value,
            // so a missing value throws before the insert runs.
            stmt2.bindLong(7, cv.getAsLong(COLUMN_STATUS));
            stmt2.bindLong(8, cv.getAsLong(COLUMN_VALID_UNTIL));
            stmt2.bindString(9, cv.getAsString(COLUMN_TYPE_UUID) );
            stmt2.bindString(10, cv.getAsString(COLUMN_ASSIGN_TYPE) );
            stmt2.bindString(11, cv.getAsString(COLUMN_ASSIGN_UUID) );
            stmt2.bindString(12, cv.getAsString(COLUMN_BUILDING_UUID) );

            // bindString throws IllegalArgumentException on null, so a missing payload or any
            // other missing text field aborts the batch.
            stmt2.bindString(13, cv.getAsString(COLUMN_PAYLOAD) );


            stmt2.executeInsert();
            stmt2.clearBindings();
            // Only when another thread is waiting, this commits the entries written so far and
            // starts a new transaction, so a long batch does not block that thread to the end.
            db.yieldIfContendedSafely();
            cnt++;
        }

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cnt;

    }

}
