/*
 * Keeps question rows, each tied to an audit type id, in the walkaboutCheckTypeQuestion SQLite
 * table: init creates it with indexes, remove drops it, truncate empties it, and insertOrUpdate
 * writes a batch read from ContentValues keyed by the column constants. The audit type id and the
 * question are stored as text, next to the shared sync columns and the payload. insertOrUpdate
 * works on the database the caller passes, while truncate opens one from the held CnpMobileDb.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutCheckTypeQuestion extends DbDefault {
    public final static int MIN_DB_VERSION = 100;

    private final static String LOG_TAG = "DbWalkaCheckTypeQ";

    /*
     *   property constants
     */
    public static String TABLE_NAME = "walkaboutCheckTypeQuestion";
    public static String PRI_ID = "id";

    // fields
    public static final String COLUMN_QUESTION = "question";                        // question itself/name
    public static final String COLUMN_AUDIT_TYPE_ID = "auditTypeId";                // audit type id

    // status fields
    public static final String COLUMN_UUID = "uuid";                                // (required) content uuid
    public static final String COLUMN_ACTIVE = "active";                            // (required) active client state
    public static final String COLUMN_CHANGED = "changed";                          // (required) changed state on client
    public static final String COLUMN_LAST_CHANGED = "lastChange";                  // last changed time (after change)

    // rest payload
    public static final String COLUMN_PAYLOAD = "payload";                          // (required) rest service payload


    private final CnpMobileDb _dbh;

    /**
     * Uses plain CREATE TABLE, so it throws if the table already exists. The table must be created
     * before its indexes, and the uuid index serves the lookup of the UPDATE in insertOrUpdate.
     */
    public static void init(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " ( "
                + PRI_ID + " INTEGER PRIMARY KEY, "

                // sync
                + COLUMN_UUID + " TEXT, "
                + COLUMN_ACTIVE + " NUMERIC, "
                + COLUMN_CHANGED + " NUMERIC, "
                + COLUMN_LAST_CHANGED + " NUMERIC, "

                // fields
                + COLUMN_AUDIT_TYPE_ID + " TEXT, "
                + COLUMN_QUESTION + " TEXT, "

                // payload
                + COLUMN_PAYLOAD + " TEXT "

                + " )");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + TABLE_NAME + "(" + COLUMN_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_active on " + TABLE_NAME + "(" + COLUMN_ACTIVE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_changed on " + TABLE_NAME + "(" + COLUMN_CHANGED + ")");
    }

    public DbWalkaboutCheckTypeQuestion(CnpMobileDb dbh) {
        this._dbh = dbh;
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
        return this._dbh;
    }

    /**
     * Dropping the table also drops the indexes from init, so init can run again afterwards.
     */
    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Deletes every row but keeps the schema and indexes.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns how many non-null entries were written, so [a, null, b] gives 2 and an empty array
     * gives 0. All writes share one transaction, which the finally block ends whether the loop
     * finishes or throws.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues []cvMulti) {
        // Moves a stored row with the incoming uuid onto the incoming id, so the INSERT OR REPLACE
        // below replaces it rather than adding a second row with that uuid. Example: with stored
        // id 5 uuid u1 and incoming id 9 uuid u1, the row becomes id 9 and is then overwritten.
        String sqlCheckUpdate = "UPDATE " + TABLE_NAME + " SET " + DbWalkaboutCheckTypeQuestion.PRI_ID + " = ? WHERE " + DbWalkaboutCheckTypeQuestion.COLUMN_UUID + "= ? ;";

        // Bind indexes follow this list, with 6 the audit type id, 7 the question and 8 the
        // payload, so a new column needs a name, a ? and a bind at the same place.
        String sqlInsertOrReplace = "insert or replace into " + TABLE_NAME + " ("
                + DbWalkaboutCheckTypeQuestion.PRI_ID
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_UUID
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_ACTIVE
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_CHANGED
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_LAST_CHANGED

                // Fields
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_AUDIT_TYPE_ID
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_QUESTION

                // payload
                + "," + DbWalkaboutCheckTypeQuestion.COLUMN_PAYLOAD

                + ") values (?, ?, ?, ?, ?,    ?, ?, ?);";

        int cnt = 0;

        db.beginTransaction();
        try {
        SQLiteStatement ps_u = db.compileStatement(sqlCheckUpdate);
        SQLiteStatement ps_i = db.compileStatement(sqlInsertOrReplace);

        for (ContentValues cv : cvMulti) {
            if (cv != null) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(DbWalkaboutCheckTypeQuestion.COLUMN_UUID));
                // Every key must be present: a null from getAsLong or getAsInteger fails on
                // unboxing, and bindString rejects null, so the whole batch throws.
                ps_u.bindLong(1, cv.getAsLong(DbWalkaboutCheckTypeQuestion.PRI_ID));
                ps_u.bindString(2, cv.getAsString(DbWalkaboutCheckTypeQuestion.COLUMN_UUID));
                ps_u.executeUpdateDelete();
                ps_u.clearBindings();

                ps_i.bindLong(1, cv.getAsLong(DbWalkaboutCheckTypeQuestion.PRI_ID));
                ps_i.bindString(2, cv.getAsString(DbWalkaboutCheckTypeQuestion.COLUMN_UUID));
                ps_i.bindLong(3, cv.getAsInteger(DbWalkaboutCheckTypeQuestion.COLUMN_ACTIVE));
                ps_i.bindLong(4, cv.getAsBoolean(DbWalkaboutCheckTypeQuestion.COLUMN_CHANGED) ? 1 : 0);
                ps_i.bindLong(5, cv.getAsLong(DbWalkaboutCheckTypeQuestion.COLUMN_LAST_CHANGED));

                // Fields
                ps_i.bindString(6, cv.getAsString(DbWalkaboutCheckTypeQuestion.COLUMN_AUDIT_TYPE_ID));
                ps_i.bindString(7, cv.getAsString(DbWalkaboutCheckTypeQuestion.COLUMN_QUESTION));

                // payload
                ps_i.bindString(8, cv.getAsString(DbWalkaboutCheckTypeQuestion.COLUMN_PAYLOAD));

                ps_i.executeInsert();
                ps_i.clearBindings();

                // When another thread waits for the database, this commits the rows so far and
                // opens a new transaction. A later failure then undoes only the rows after the
                // last yield.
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
