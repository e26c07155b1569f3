/*
 * Keeps named rows, each linked to a workplace uuid and its uuid path, in the walkaboutType SQLite
 * table: init creates it, remove drops it, truncate empties it, and insertOrUpdate writes a batch
 * read from ContentValues keyed by the column constants. Instance, name and both workplace values
 * are stored as text beside the shared sync columns and the payload. The getters pass the table
 * name, key column and held CnpMobileDb to DbDefault, while insertOrUpdate uses whatever database
 * the caller gives.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbWalkaboutType extends DbDefault {
    public final static int MIN_DB_VERSION = 100;

    private final static String LOG_TAG = "DbWalkaboutType";

    /*
     *   property constants
     */
    public static String TABLE_NAME = "walkaboutType";
    public static String PRI_ID = "id";

    // walkaboutType
    public static final String COLUMN_INSTANCE = "instance";                    // client activity instance
    public static final String COLUMN_TYPE = "baseType";                        // link to baseType
    public static final String COLUMN_NAME = "name";                            // name for client display
    public static final String COLUMN_WORKPLACE_UUID_PATH = "workplaceUuidPath";// workplace uuid full path of related workspace
    public static final String COLUMN_WORKPLACE_UUID = "workplaceUuid";         // workplace uuid of related workspace

    // status fields
    public static final String COLUMN_UUID = "uuid";                                // (required) content uuid
    public static final String COLUMN_ACTIVE = "active";                            // (required) active client state
    public static final String COLUMN_CHANGED = "changed";                          // (required) changed state on client
    public static final String COLUMN_LAST_CHANGED = "lastChange";                  // last changed time (after change)

    // rest payload
    public static final String COLUMN_PAYLOAD = "payload";                          // (required) rest service payload

    private final CnpMobileDb _dbh;

    /**
     * Plain CREATE TABLE throws if the table already exists, so run it only when the table is
     * absent. The indexes need the table to exist first.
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
                + COLUMN_INSTANCE + " TEXT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_WORKPLACE_UUID +" TEXT, "
                + COLUMN_WORKPLACE_UUID_PATH +" TEXT, "

                // payload
                + COLUMN_PAYLOAD + " TEXT "

                + " )");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_uuid on " + TABLE_NAME + "(" + COLUMN_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_active on " + TABLE_NAME + "(" + COLUMN_ACTIVE + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_changed on " + TABLE_NAME + "(" + COLUMN_CHANGED + ")");
        // Besides uuid, active and changed, both workplace columns are indexed, so filters on
        // either of them can use an index.
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_workplaceUuid on " + TABLE_NAME + "(" + COLUMN_WORKPLACE_UUID + ")");
        db.execSQL("CREATE INDEX " + TABLE_NAME + "_workplaceUuidPath on " + TABLE_NAME + "(" + COLUMN_WORKPLACE_UUID_PATH + ")");
    }

    public DbWalkaboutType(CnpMobileDb dbh) {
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
     * DROP TABLE takes the five indexes from init with it.
     */
    @Override
    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Removes all rows while the table and indexes stay, so no init is needed afterwards.
     */
    public void truncate() {
        SQLiteDatabase db = _dbh.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Writes every non-null entry in one transaction and returns their count, so [a, null, b]
     * gives 2 and an empty array gives 0. A null array throws, and the finally block still ends
     * the transaction.
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] cvMulti) {
        // Renumbers an existing row with the incoming uuid to the incoming id, so the INSERT OR
        // REPLACE then collides on that id and replaces the row, keeping one row per uuid.
        // Example: with stored id 3 uuid u7 and incoming id 12 uuid u7, the row ends as id 12 with
        // the new values.
        String sqlCheckUpdate = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";

        // Ten placeholders bind in list order, from 6 instance through 9 workplace path, then 10
        // payload; keep names, ? marks and bind indexes in step.
        String sqlInsertOrReplace = "insert or replace into " + TABLE_NAME + " ("
                + PRI_ID
                + "," + COLUMN_UUID
                + "," + COLUMN_ACTIVE
                + "," + COLUMN_CHANGED
                + "," + COLUMN_LAST_CHANGED

                // Fields
                + "," + COLUMN_INSTANCE
                +","+COLUMN_NAME
                +","+COLUMN_WORKPLACE_UUID
                +","+COLUMN_WORKPLACE_UUID_PATH

                // payload
                + "," + COLUMN_PAYLOAD

                + ") values (?, ?, ?, ?, ?,    ?, ?, ?, ?, ?);";

        int cnt = 0;

        db.beginTransaction();
        try {
        SQLiteStatement ps_u = db.compileStatement(sqlCheckUpdate);
        SQLiteStatement ps_i = db.compileStatement(sqlInsertOrReplace);

        for (ContentValues cv : cvMulti) {
            if (cv != null) {
                CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));
                ps_u.bindLong(1, cv.getAsLong(PRI_ID));
                ps_u.bindString(2, cv.getAsString(COLUMN_UUID));
                ps_u.executeUpdateDelete();
                ps_u.clearBindings();

                // Each entry needs every key. A missing id, active, changed or lastChange breaks
                // on unboxing, and a null string fails in bindString; either stops the batch.
                ps_i.bindLong(1, cv.getAsLong(PRI_ID));
                ps_i.bindString(2, cv.getAsString(COLUMN_UUID));
                ps_i.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
                ps_i.bindLong(4, cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0);
                ps_i.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));

                // Fields
                ps_i.bindString(6, cv.getAsString(COLUMN_INSTANCE));
                ps_i.bindString(7, cv.getAsString(COLUMN_NAME));
                ps_i.bindString(8, cv.getAsString(COLUMN_WORKPLACE_UUID));
                ps_i.bindString(9, cv.getAsString(COLUMN_WORKPLACE_UUID_PATH));

                // payload
                ps_i.bindString(10, cv.getAsString(COLUMN_PAYLOAD));

                ps_i.executeInsert();
                ps_i.clearBindings();

                // Under contention this commits the rows so far and restarts the transaction, so a
                // later failure undoes only the rows after the last yield.
                db.yieldIfContendedSafely();
                cnt++;
            }
        }
        // Reached only without an exception; otherwise the transaction is rolled back.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }
}
