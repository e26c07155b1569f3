/*
 * Keeps audit answers in a local SQLite table, each row holding rank, auditUuid,
 * auditTypeQuestionUuid and question columns beside the payload. init creates the table with five
 * indexes, remove drops it, truncate clears it, and insertOrUpdate loads a batch of ContentValues
 * in one transaction. For each entry an UPDATE first moves any stored answer with the same uuid
 * onto the incoming id. INSERT OR REPLACE then writes the full row under that id.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbAuditAnswer extends DbDefault  {

    public static final int MIN_DB_VERSION = 100;

    private final CnpMobileDb _dbh;


    public static String TABLE_NAME = "auditAnswer";
    public static String PRI_ID = "id";

    public static final String COLUMN_UUID            = "uuid";
    public static final String COLUMN_PAYLOAD         = "payload";

    public static final String COLUMN_ACTIVE          = "active";
    public static final String COLUMN_CHANGED         = "changed";
    public static final String COLUMN_LAST_CHANGED    = "lastChange";
    public static final String COLUMN_QUESTION        = "question";
    public static final String COLUMN_AUDIT_UUID      = "auditUuid";
    public static final String COLUMN_RANK            = "rank";
    public static final String COLUMN_AUDIT_TYPE_QUESTION_UUID = "auditTypeQuestionUuid";




    private static final String LOG_TAG = "DbAuditAnswer";

    /**
     * Fails with SQLException if the table or any index name already exists, so it belongs to
     * fresh-database setup only.
     */
    public static void init(SQLiteDatabase db){
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME +" ( " +
                        PRI_ID + " INTEGER PRIMARY KEY, " +
                        COLUMN_UUID +" TEXT, " +
                        COLUMN_ACTIVE +" NUMERIC, " +
                        COLUMN_CHANGED +" NUMERIC, " +
                        COLUMN_LAST_CHANGED +" NUMERIC, " +
                        COLUMN_RANK +" NUMERIC, " +
                        COLUMN_AUDIT_UUID +" TEXT, " +
                        COLUMN_AUDIT_TYPE_QUESTION_UUID +" TEXT, " +
                        COLUMN_QUESTION +" TEXT, " +
                        COLUMN_PAYLOAD +" TEXT " +
                        ")"
        );
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_uuid on "+TABLE_NAME+"("+ COLUMN_UUID +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_rank on "+TABLE_NAME+"("+ COLUMN_RANK +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_auditUuid on "+TABLE_NAME+"("+ COLUMN_AUDIT_UUID +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_auditTypeQuestionUuid on "+TABLE_NAME+"("+ COLUMN_AUDIT_TYPE_QUESTION_UUID +")");
        db.execSQL("CREATE INDEX "+TABLE_NAME+"_question on "+TABLE_NAME+"("+ COLUMN_QUESTION +")");

    }

    public DbAuditAnswer(CnpMobileDb dbh) {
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

    public void truncate(){
        SQLiteDatabase db = this._dbh.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_NAME);
    }
    /**
     * Returns the count of non-null entries written; no entry is skipped for its content, so a
     * missing field throws and ends the batch.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] vals) {
        int cnt = 0;


        // Renumbers the matching answer to the incoming id; without this step the replace below
        // would add a second row for the same uuid whenever the ids differ.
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

                        + COLUMN_RANK           + ","
                        + COLUMN_AUDIT_UUID     + ","
                        + COLUMN_AUDIT_TYPE_QUESTION_UUID + ","
                        + COLUMN_QUESTION       + ","

                        + COLUMN_PAYLOAD
                        + ")"
                        +" values ("
                        +" ?,"+ // PRI_ID,

                        "? ,"+ // COLUMN_UUID,
                        "? ,"+ // COLUMN_ACTIVE,
                        "? ,"+ // COLUMN_CHANGED,
                        "? ,"+ // COLUMN_LAST_CHANGED,

                        "?,"+ // COLUMN_RANK,
                        "?,"+ // COLUMN_AUDIT_UUID,
                        "?,"+ // COLUMN_AUDIT_TYPE_QUESTION_UUID,
                        "?,"+ // COLUMN_QUESTION,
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
            // Example: a stored answer has id 12 and uuid q9, and the entry has id 40 and uuid q9;
            // the row becomes id 40 and the insert then overwrites it. An unmatched uuid leaves
            // this step without effect.
            stmt1.bindString(2, cv.getAsString(COLUMN_UUID) );
            stmt1.executeUpdateDelete();
            stmt1.clearBindings();

            stmt2.bindLong(1, cv.getAsLong(PRI_ID));
            stmt2.bindString(2, cv.getAsString(COLUMN_UUID) );

            stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE) );
            // changed is stored as 1 for true and 0 for false; a missing key unboxes null and
            // throws NullPointerException.
            stmt2.bindLong(4, ( cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0));
            stmt2.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
            // rank is bound as an integer; a missing rank unboxes null and throws
            // NullPointerException.
            stmt2.bindLong(6, cv.getAsLong(COLUMN_RANK) );
            stmt2.bindString(7, cv.getAsString(COLUMN_AUDIT_UUID) );
            stmt2.bindString(8, cv.getAsString(COLUMN_AUDIT_TYPE_QUESTION_UUID) );
            stmt2.bindString(9, cv.getAsString(COLUMN_QUESTION) );

            stmt2.bindString(10, cv.getAsString(COLUMN_PAYLOAD) );


            stmt2.executeInsert();
            stmt2.clearBindings();
            // If another thread is waiting, this commits the answers so far and begins a new
            // transaction, so earlier entries survive a later failure.
            db.yieldIfContendedSafely();
            cnt++;
        }

        db.setTransactionSuccessful();
        } finally {
            // When an exception skipped setTransactionSuccessful, this rolls back everything since
            // the last commit, and the exception still reaches the caller.
            db.endTransaction();
        }
        return cnt;

    }

}
