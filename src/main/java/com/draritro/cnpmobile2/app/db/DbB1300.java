/*
 * Stores the b1300 tree as flat rows in SQLite, keyed by NODEID, with the tree shape held in the
 * parent column and an order held in rank. init creates the table and its indexes, remove drops
 * it, truncate empties it, and insertOrUpdate writes a batch of nodes in one transaction. Unlike
 * the uuid-keyed tables, the batch writer does no uuid realignment: each node replaces only the
 * row with the same NODEID. count and countChanged read the table through the stored handle to
 * report the total number of rows and the number with a positive changed flag.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbB1300 extends DbDefault {

    private final static String LOG_TAG = "DbB1300";

    /**
     * minimum db version that uses this class correctly
     */
    public static final int MIN_DB_VERSION = 40;

    /**
     * table vars;
     */
    public static String TABLE_NAME = "b1300Tree";
    /**
     * NODEID is the INTEGER PRIMARY KEY and rowid alias, and it is the only key that the insert or
     * replace below matches on.
     */
    public static String PRI_ID = "NODEID";

    /**
     * tables columns:
     */
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_LAST_CHANGED = "lastChange";
    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_CTRID = "ctrid";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_PAYLOAD = "payload";

    /**
     * truncate, count and countChanged open their databases through this handle.
     */
    private final CnpMobileDb _dbh;

    public DbB1300(CnpMobileDb dbh) {
        _dbh = dbh;
    }

    /**
     * creates the b1300tree table
     *
     * @param db
     */
    public static void init(SQLiteDatabase db) {

        // parent, ctrid, type and rank all have NUMERIC affinity and are bound as longs, so
        // comparisons on them are numeric.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
            + PRI_ID + " INTEGER PRIMARY KEY, "
            + COLUMN_UUID + " TEXT, "
            + COLUMN_ACTIVE + " NUMERIC, "
            + COLUMN_CHANGED + " NUMERIC, "
            + COLUMN_LAST_CHANGED + " NUMERIC, "
            + COLUMN_PARENT + " NUMERIC, "
            + COLUMN_CTRID + " NUMERIC, "
            + COLUMN_TYPE + " NUMERIC, "
            + COLUMN_RANK + " NUMERIC, "
            + COLUMN_PAYLOAD + " TEXT ) ");

        // Indexes on parent, ctrid and type support lookups of a node's children or of nodes by
        // contract and kind.
        db.execSQL("CREATE INDEX b1300Tree_uuid on b1300Tree(uuid)");
        db.execSQL("CREATE INDEX b1300Tree_changed on b1300Tree(changed)");
        db.execSQL("CREATE INDEX b1300Tree_parent on b1300Tree(parent)");
        db.execSQL("CREATE INDEX b1300Tree_ctrid on b1300Tree(ctrid)");
        db.execSQL("CREATE INDEX b1300Tree_type on b1300Tree(type)");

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
        // IF EXISTS keeps remove from failing when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Delete all items....
     */
    public void truncate() {
        // gets the data repository in write mode
        SQLiteDatabase db = _dbh.getWritableDatabase();

        // delete all items
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * Insert or update all given items....
     *
     * @param db               SqLiteDatabase object
     * @param valuesCollection ContentValues Array of the items...
     * @return int Inserted count
     */
    public int insertOrUpdate(SQLiteDatabase db, ContentValues[] valuesCollection) {
        // Counts the non-null entries that were inserted.
        int cnt = 0;

        // The batch runs in one transaction; entries after the last yield point are rolled back if
        // any entry throws.
        db.beginTransaction();
        try {

        // The ten placeholders are bound by position in the order of this column list, even though
        // the loop below binds them out of order.
        String sql = "insert or replace into " + TABLE_NAME + " "
            + "("
            + PRI_ID
            + "," + COLUMN_UUID
            + "," + COLUMN_ACTIVE
            + "," + COLUMN_CHANGED
            + "," + COLUMN_LAST_CHANGED
            + "," + COLUMN_PARENT
            + "," + COLUMN_CTRID
            + "," + COLUMN_TYPE
            + "," + COLUMN_RANK
            + "," + COLUMN_PAYLOAD
            + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

        SQLiteStatement stmt = db.compileStatement(sql);
        for (ContentValues values : valuesCollection) {
            // Null entries are skipped and not counted.
            if (values != null) {
                // an entry without a changed flag, as the server sends them, is stored unchanged (0)
                stmt.bindLong(1, values.getAsLong(PRI_ID));
                // Example: an entry with no changed key binds 0, and one with changed = 2 binds 2.
                // Unlike the flag columns in the other tables, the value is stored as given and is
                // not folded to 1 or 0.
                Integer changed = values.getAsInteger(COLUMN_CHANGED);
                stmt.bindLong(4, changed != null ? changed : 0);
                stmt.bindString(2, values.getAsString(COLUMN_UUID));
                // active, lastChange, parent, ctrid, type and rank must all be present; a missing
                // one unboxes to a NullPointerException that aborts the batch.
                stmt.bindLong(3, values.getAsInteger(COLUMN_ACTIVE));
                stmt.bindLong(5, values.getAsLong(COLUMN_LAST_CHANGED));
                stmt.bindLong(6, values.getAsLong(COLUMN_PARENT));
                stmt.bindLong(7, values.getAsLong(COLUMN_CTRID));
                stmt.bindLong(8, values.getAsLong(COLUMN_TYPE));
                stmt.bindLong(9, values.getAsLong(COLUMN_RANK));
                // payload must be non-null because bindString rejects null.
                stmt.bindString(10, values.getAsString(COLUMN_PAYLOAD));

                // An existing NODEID is overwritten whole; a stored row with the same uuid under a
                // different NODEID is left in place.
                stmt.executeInsert();

                stmt.clearBindings();
                // When another thread is waiting, this commits the nodes written so far before
                // continuing.
                db.yieldIfContendedSafely();

                cnt++;
            }
        }
        // The commit is marked only after every entry has been written.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return cnt;
    }

    /**
     * returns count of all b1300tree items
     *
     * @return int
     */
    public int count() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // COUNT(*) always yields exactly one row, even for an empty table, so moveToFirst lands on
        // a value; an empty table gives 0.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * returns count of changed  b1300tree items
     *
     * @return int
     */
    public int countChanged() {
        SQLiteDatabase db = _dbh.getReadableDatabase();
        // Any changed value above zero counts, so the flag 1 and larger values such as 2 are both
        // included.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
