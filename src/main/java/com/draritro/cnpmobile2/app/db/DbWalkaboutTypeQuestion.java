/*
 * Keeps question rows, each with a numeric audit type id, in the walkaboutTypeQuestion SQLite
 * table, indexed on uuid, active, changed and auditTypeId. init creates it, remove drops it,
 * truncate empties it, and insertOrUpdate writes a batch read from ContentValues keyed by the
 * column constants. The getters give DbDefault the table name, key column and held CnpMobileDb,
 * while insertOrUpdate uses the database its caller passes.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutTypeQuestion extends DbDefault {
    public final static int MIN_DB_VERSION = 100;

    private final static String LOG_TAG = "DbWalkaTypeQ";

    /*
     *   property constants
     */
    public static String TABLE_NAME = "walkaboutTypeQuestion";
    public static String PRI_ID = "id";

    // fields
    public static final String COLUMN_QUESTION = "question";
    public static final String COLUMN_AUDIT_TYPE_ID = "auditTypeId";

    // status fields
    public static final String COLUMN_UUID = "uuid";                                // (required) content uuid
    public static final String COLUMN_ACTIVE = "active";                            // (required) active client state
    public static final String COLUMN_CHANGED = "changed";                          // (required) changed state on client
    public static final String COLUMN_LAST_CHANGED = "lastChange";                  // last changed time (after change)

    // rest payload
    public static final String COLUMN_PAYLOAD = "payload";                          // (required) rest service payload

    private final CnpMobileDb _dbh;

    /**
     * Throws if the table already exists, since CREATE TABLE has no IF NOT EXISTS. The four
     * indexes must follow the table.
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
                +COLUMN_QUESTION+" TEXT, "
                +COLUMN_AUDIT_TYPE_ID+" NUMERIC, "

                // payload
                + COLUMN_PAYLOAD + " TEXT "

                + " )");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + TABLE_NAME + "(" + COLUMN_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_active on " + TABLE_NAME + "(" + COLUMN_ACTIVE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_changed on " + TABLE_NAME + "(" + COLUMN_CHANGED + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_auditTypeId on " + TABLE_NAME + "(" + COLUMN_AUDIT_TYPE_ID + ")");
    }

    public DbWalkaboutTypeQuestion(CnpMobileDb dbh) {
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
     * Dropping the table also drops its four indexes, so init can run again.
     */
    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Deletes all rows but keeps the schema and indexes, through the held CnpMobileDb's writable
     * database.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Returns how many non-null entries it wrote, skipping nulls, so [a, null] returns 1 and an
     * empty array returns 0. The finally block ends the single transaction whether the loop
     * finishes or throws.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] cvMulti) {
        // Moves a stored row with the incoming uuid onto the incoming id, so the INSERT OR REPLACE
        // below overwrites it instead of adding another row for that uuid. Example: stored id 1
        // uuid u3 with incoming id 7 uuid u3 ends as one row with id 7.
        String sqlCheckUpdate = "UPDATE " + TABLE_NAME + " SET " + DbWalkaboutTypeQuestion.PRI_ID + " = ? WHERE " + DbWalkaboutTypeQuestion.COLUMN_UUID + "= ? ;";

        // Placeholders bind in list order: 6 is the question, 7 the audit type id, 8 the payload.
        // Keep names, ? marks and bind indexes aligned.
        String sqlInsertOrReplace = "insert or replace into " + TABLE_NAME + " ("
                + DbWalkaboutTypeQuestion.PRI_ID
                + "," + DbWalkaboutTypeQuestion.COLUMN_UUID
                + "," + DbWalkaboutTypeQuestion.COLUMN_ACTIVE
                + "," + DbWalkaboutTypeQuestion.COLUMN_CHANGED
                + "," + DbWalkaboutTypeQuestion.COLUMN_LAST_CHANGED

                // Fields
                +","+COLUMN_QUESTION
                +","+COLUMN_AUDIT_TYPE_ID

                // payload
                + "," + DbWalkaboutTypeQuestion.COLUMN_PAYLOAD

                + ") values (?, ?, ?, ?, ?,    ?, ?, ?);";

        int cnt = 0;

        db.beginTransaction();
        try {
        SQLiteStatement ps_u = db.compileStatement(sqlCheckUpdate);
        SQLiteStatement ps_i = db.compileStatement(sqlInsertOrReplace);

        for (ContentValues cv : cvMulti) {
            if (cv != null) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(DbWalkaboutTypeQuestion.COLUMN_UUID));
                ps_u.bindLong(1, cv.getAsLong(DbWalkaboutTypeQuestion.PRI_ID));
                ps_u.bindString(2, cv.getAsString(DbWalkaboutTypeQuestion.COLUMN_UUID));
                ps_u.executeUpdateDelete();
                ps_u.clearBindings();

                // All keys must be set. Null strings fail in bindString, and a missing id, active,
                // changed, lastChange or auditTypeId fails on unboxing, aborting the batch.
                ps_i.bindLong(1, cv.getAsLong(DbWalkaboutTypeQuestion.PRI_ID));
                ps_i.bindString(2, cv.getAsString(DbWalkaboutTypeQuestion.COLUMN_UUID));
                ps_i.bindLong(3, cv.getAsInteger(DbWalkaboutTypeQuestion.COLUMN_ACTIVE));
                ps_i.bindLong(4, cv.getAsBoolean(DbWalkaboutTypeQuestion.COLUMN_CHANGED) ? 1 : 0);
                ps_i.bindLong(5, cv.getAsLong(DbWalkaboutTypeQuestion.COLUMN_LAST_CHANGED));

                // Fields
                ps_i.bindString(6, cv.getAsString(COLUMN_QUESTION));
                ps_i.bindLong(7, cv.getAsLong(COLUMN_AUDIT_TYPE_ID));

                // payload
                ps_i.bindString(8, cv.getAsString(DbWalkaboutTypeQuestion.COLUMN_PAYLOAD));

                ps_i.executeInsert();
                ps_i.clearBindings();

                // When another thread waits on the database, this commits the rows so far and
                // restarts the transaction, so a later exception undoes only the rows after it.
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
