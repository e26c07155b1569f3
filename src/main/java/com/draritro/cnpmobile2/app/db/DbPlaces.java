/*
 * Defines the SQLite table for places, keyed by wid with a uuid and several indexed columns, and
 * writes batches of place rows into it. init builds the schema on a given database, remove drops
 * it, and truncate empties it through the helper passed to the constructor. insertOrUpdate writes
 * a whole batch in one transaction. For each entry it first moves any row holding the same uuid
 * onto the incoming wid, then writes the full row over that wid, so a uuid whose wid changed ends
 * up in one row, not two.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbPlaces extends DbDefault {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = "DbPlaces";

	public static final int MIN_DB_VERSION = 40;

	public static String TABLE_NAME = "places";
	public static String PRI_ID = "wid";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_CHANGED = "changed";
	public static final String COLUMN_LAST_CHANGED = "lastChange";
	public static final String COLUMN_UUID = "uuid";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PARENT_UUID = "parentUuid";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_PAYLOAD = "payload";
	public static final String COLUMN_MAP_LEVEL = "map_level";

	private final CnpMobileDb _dbh;

	public DbPlaces(CnpMobileDb dbh) {
		this._dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		// init writes the table and index names as the literal "places", while every other method
		// uses TABLE_NAME, so the two must stay equal.
		db.execSQL("CREATE TABLE places ( " + PRI_ID + " INTEGER PRIMARY KEY, "
				+ COLUMN_UUID + " TEXT, "
				+ COLUMN_ACTIVE + " NUMERIC, "
				+ COLUMN_CHANGED + " NUMERIC, "
				+ COLUMN_LAST_CHANGED + " NUMERIC, "
				+ COLUMN_PARENT_UUID + " TEXT, "
				+ COLUMN_PATH + " TEXT, "
				+ COLUMN_NAME + " TEXT, "
				+ COLUMN_TYPE + " NUMERIC, "
				+ COLUMN_MAP_LEVEL + " TEXT, "
				+ COLUMN_PAYLOAD + " TEXT )");
		db.execSQL("CREATE INDEX places_uuid on places(uuid)");
		db.execSQL("CREATE INDEX places_parent on places(parentUuid)");
		db.execSQL("CREATE INDEX places_path on places(path)");
		db.execSQL("CREATE INDEX places_type on places(type)");
		db.execSQL("CREATE INDEX places_map_level on places(map_level)");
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

	@Override
	public void remove(SQLiteDatabase db) {
		// Unlike truncate, this drops the schema as well and works on the database passed in, so
		// init must run again before the table is used.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public void truncate() {
		final SQLiteDatabase db = this._dbh.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}

	/**
	 * Returns the number of non-null entries written; null entries are skipped and not counted.
	 * Every column listed in sql2 must be present in each entry, since a missing value fails in
	 * its bind.
	 */
	public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
		int cnt = 0;
		// Example: the table holds wid 5 with uuid "a", and an entry arrives with wid 9 and uuid
		// "a". This turns wid 5 into 9, so the replace below overwrites that row. Without it, wids
		// 5 and 9 would both hold "a". If no row has the uuid, nothing changes.
		final String sql1 = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";

		// Placeholders are bound from index 1, so each bind index below is one more than the
		// number in these comments.
		final String sql2 = "insert or replace into " + TABLE_NAME +
				" (" + PRI_ID + "," +
				COLUMN_UUID + "," +
				COLUMN_ACTIVE + "," +
				COLUMN_CHANGED + "," +
				COLUMN_LAST_CHANGED + "," +
				COLUMN_MAP_LEVEL + "," +
				COLUMN_PARENT_UUID + "," +
				COLUMN_PATH + "," +
				COLUMN_TYPE + "," +
				COLUMN_NAME + "," +
				COLUMN_PAYLOAD +
				") values " +
				"(?, " + // 0 wid
				"?, " + // 1 uuid
				"?, " + // 2 active
				"?, " + // 3 changed
				"?, " + // 4 lastchange
				"?, " + // 5 map_level
				"?, " + // 6 parentUuid
				"?, " + // 7 path
				"?, " + // 8 type
				"?, " + // 9 name
				"?" + // 10 payload
				");";

		db.beginTransaction();
		try {
		final SQLiteStatement stmt1 = db.compileStatement(sql1);
		final SQLiteStatement stmt2 = db.compileStatement(sql2);
		
		for (final ContentValues cv : values) {
			if (cv != null) {
				CnpLogger.i(LOG_TAG, "process " + cv.getAsString(COLUMN_UUID));

				stmt1.bindLong(1, cv.getAsLong(PRI_ID));
				stmt1.bindString(2, cv.getAsString(COLUMN_UUID));
				stmt1.executeUpdateDelete();
				stmt1.clearBindings();

				stmt2.bindLong(1, cv.getAsLong(PRI_ID));
				stmt2.bindString(2, cv.getAsString(COLUMN_UUID));
				stmt2.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
				// The boolean changed flag is stored as 1 or 0.
				stmt2.bindLong(4, cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0);
				stmt2.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
				stmt2.bindString(6, cv.getAsString(COLUMN_MAP_LEVEL));
				stmt2.bindString(7, cv.getAsString(COLUMN_PARENT_UUID));
				stmt2.bindString(8, cv.getAsString(COLUMN_PATH));
				stmt2.bindLong(9, cv.getAsInteger(COLUMN_TYPE));
				stmt2.bindString(10, cv.getAsString(COLUMN_NAME));
				stmt2.bindString(11, cv.getAsString(COLUMN_PAYLOAD));
				stmt2.executeInsert();
				stmt2.clearBindings();
				// If another thread is waiting, this commits the rows so far and opens a new
				// transaction, so a later failure rolls back only the rows written since the last
				// yield.
				db.yieldIfContendedSafely();
				cnt++;
			}
		}
		db.setTransactionSuccessful();
		} finally {
		// If any bind throws, setTransactionSuccessful is never reached, so the transaction
		// is rolled back when it ends here.
		db.endTransaction();
		}
		return cnt;
	}
}
