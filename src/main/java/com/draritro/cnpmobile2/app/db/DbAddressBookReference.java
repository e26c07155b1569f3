/*
 * Stores address book references in a local SQLite table and loads batches of them by auuid. init
 * builds the table and its indexes on a new database, remove drops the table, and truncate empties
 * it through the helper's own writable database. insertOrUpdate writes ContentValues entries
 * inside one transaction. Each entry is matched in two steps: an UPDATE moves any stored row with
 * that auuid onto the incoming id, then INSERT OR REPLACE writes the whole row under that id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbAddressBookReference extends DbDefault  {

    public static final int MIN_DB_VERSION = 40;

    private final CnpMobileDb _dbh;

    public static String TABLE_NAME = "addressreference";
    public static String PRI_ID = "id";

    public static final String    COLUMN_UUID                    = "auuid";
    public static final String    COLUMN_LAST_CHANGED            = "lastchanged";
    public static final String    COLUMN_PAYLOAD                 = "payload";

    public static final String    COLUMN_ACTIVE                  = "active";
    public static final String    COLUMN_CREATED                 = "created";
    public static final String    COLUMN_CHANGED                 = "changed";

    public static final String  COLUMN_AUUID          = "auuid";
    public static final String   COLUMN_REFERENCE_UUID  = "referenceUuid";
    public static final String   COLUMN_TYPE            = "type";
    public static final String   COLUMN_TYPE_NAME       = "typeName";
    public static final String   COLUMN_SUB_TYPE_NAME   = "subTypeNAme";
    public static final String   COLUMN_EDIT_ABLE       = "editAble";



    private static final String LOG_TAG = "DbAddressBookReference";

    /**
     * Plain CREATE TABLE and CREATE INDEX fail when the names already exist, so this runs once per
     * fresh database; a second call throws SQLException.
     */
    public static void init(SQLiteDatabase db){
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME +" ( " +
                        PRI_ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_TYPE +" TEXT, " +
                        COLUMN_AUUID +" TEXT, " +
                        COLUMN_REFERENCE_UUID +" TEXT, " +

                        COLUMN_ACTIVE +" NUMERIC, " +
                        COLUMN_LAST_CHANGED +" NUMERIC, " +
                        COLUMN_CREATED +" TEXT, " +
                        COLUMN_TYPE_NAME +" TEXT, " +
                        COLUMN_SUB_TYPE_NAME +" TEXT, " +

                        COLUMN_CHANGED +" NUMERIC, " +
                        COLUMN_EDIT_ABLE +" NUMERIC, " +
                        COLUMN_PAYLOAD +" TEXT " +
                        ")"
        );
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+COLUMN_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_auuid on "+TABLE_NAME+"("+COLUMN_AUUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_reference_uuid on "+TABLE_NAME+"("+COLUMN_REFERENCE_UUID+")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_active on "+TABLE_NAME+"("+COLUMN_ACTIVE+")");
    }

    public DbAddressBookReference(CnpMobileDb dbh) {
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
        // Unlike truncate, this removes the schema too, indexes included; IF EXISTS makes a repeat
        // call do nothing.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    public void truncate(){
        SQLiteDatabase db = this._dbh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }
    /**
     * Returns how many entries were written. Null entries and those with a null or empty payload
     * are skipped and not counted, so the result can be below vals.length; a null array throws at
     * the loop.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] vals) {
        int cnt = 0;


        // Renumbers the stored row instead of deleting it, so the INSERT OR REPLACE below lands on
        // it by primary key; without this step, an incoming id that differs from the stored one
        // would leave two rows with the same auuid.
        final String SQL1 =
                "UPDATE "+TABLE_NAME+" SET "
                        +PRI_ID         +" = ? WHERE auuid= ? ;";
        final String SQL2 =
                "INSERT OR REPLACE INTO "   + TABLE_NAME + " ("

                        + PRI_ID         + ","
                        + "auuid"                   + ", "

                        +COLUMN_ACTIVE              + ", "
                        +COLUMN_CHANGED             + ", "
                        +COLUMN_CREATED             + ", "
                        +COLUMN_LAST_CHANGED        + ", "

                        +COLUMN_AUUID               + ", "
                        +COLUMN_REFERENCE_UUID      + ", "

                        +COLUMN_TYPE                + ", "
                        +COLUMN_TYPE_NAME           + ", "
                        +COLUMN_SUB_TYPE_NAME       + ", "
                        +COLUMN_EDIT_ABLE           + ", "


                        + COLUMN_PAYLOAD
                        + ")"
                        +"VALUES ("
                        +" ?," // PRI_ID,

                        + "?," // COLUMN_AUUID,

                        + "?," // COLUMN_ACTIVE,
                        + "?," // COLUMN_CHANGED,
                        + "?," // COLUMN_CREATED,
                        + "?," // COLUMN_LAST_CHANGED,

                        + "?," // COLUMN_AUUID,
                        + "?," // COLUMN_REFERENCE_UUID,

                        + "?," // COLUMN_TYPE,
                        + "?," // COLUMN_TYPE_NAME,
                        + "?," // COLUMN_SUB_TYPE_NAME,
                        + "?," // COLUMN_EDIT_ABLE,

                        + "?"  // COLUMN_PAYLOAD

                        + ");";

        // Both statements are compiled once and rebound for each entry; if a bind or execute
        // throws, setTransactionSuccessful is skipped and endTransaction in the finally block
        // rolls back the uncommitted entries.
        db.beginTransaction();
        try {
        SQLiteStatement stmt1 = db.compileStatement(SQL1);
        SQLiteStatement stmt2 = db.compileStatement(SQL2);
        for(ContentValues cv : vals) {
            if(cv == null) continue;
            if(cv.getAsString("payload") == null || cv.getAsString("payload").equals("")){
                continue;
            }

            // give an existing row with this auuid the new id so the following insert replaces it
            stmt1.bindLong(      1, cv.getAsLong(PRI_ID));
            stmt1.bindString(    2, cv.getAsString("auuid") );

            // Worked case: a stored row has id 3 and auuid a1, and the entry has id 7 and auuid
            // a1; this changes 3 to 7 and the insert then replaces row 7. With no a1 row nothing
            // changes here and the insert adds row 7; if another row already holds id 7, this
            // UPDATE breaks the primary key and throws.
            stmt1.executeUpdateDelete();
            stmt1.clearBindings();


            stmt2.bindLong(        1, cv.getAsLong(PRI_ID));
            stmt2.bindString(      2, cv.getAsString("auuid") );

            // getAsInteger and getAsLong return boxed values, so a missing key throws
            // NullPointerException on unboxing; bindString rejects null with
            // IllegalArgumentException, so every bound key must be present.
            stmt2.bindLong(        3, cv.getAsInteger("active") );
            stmt2.bindLong(        4, cv.getAsInteger("changed"));
            stmt2.bindLong(        5, cv.getAsLong("created"));
            stmt2.bindString(      6, cv.getAsString("lastchanged") );

            stmt2.bindString(      7, cv.getAsString("auuid") );
            stmt2.bindString(      8, cv.getAsString("referenceUuid") );

            stmt2.bindString(      9, cv.getAsString("type") );
            stmt2.bindString(      10, cv.getAsString("typeName") );
            stmt2.bindString(      11, cv.getAsString("subTypeNAme") );
            stmt2.bindString(      12, cv.getAsString("editAble") );

            stmt2.bindString(      13, cv.getAsString("payload") );

            stmt2.executeInsert();
            stmt2.clearBindings();
            // When another thread waits on the database, this commits the entries written so far
            // and opens a new transaction, so a later failure only rolls back the entries after
            // the last yield.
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
