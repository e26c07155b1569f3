/*
 * Stores map entries in a table keyed by an integer id, with a text level and a payload.
 * insertOrUpdate replaces rows by id in one transaction on a database from the caller, and init,
 * remove and truncate create, drop and empty the table.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbMaps extends DbDefault {

	public static final int MIN_DB_VERSION = 40;
	@SuppressWarnings("unused")
	private static final String LOG_TAG    = "DbMaps";
	public static String TABLE_NAME = "maps";
	public static String PRI_ID     = "id";
	public static final String COLUMN_PAYLOAD = "payload";
	public static final String COLUMN_LEVEL = "level";
	private final CnpMobileDb _dbh;


	public DbMaps(final CnpMobileDb dbh) {
		_dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( "
				+ PRI_ID
				+ " INTEGER PRIMARY KEY, level TEXT, payload TEXT )");
	}

	@Override
	public String getTableName() { return TABLE_NAME; }

	@Override
	public String getPriId() { return PRI_ID; }

	@Override
	public CnpMobileDb getCnpMobileDb() { return _dbh; }


	@Override
	public void remove(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public void truncate() {
		final SQLiteDatabase db = _dbh.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME );
	}

	/**
	 * Returns the number of non-null entries written. An entry with no id fails on unboxing and
	 * aborts the batch, which rolls back the rows not yet committed.
	 */
	public int insertOrUpdate(final SQLiteDatabase db, final ContentValues[] values) {
		int cnt = 0;
		final String sql = "insert or replace into "
				+ TABLE_NAME
				+ " ("+PRI_ID+",level, payload)"
				+ "values (?, ?, ?);";
		db.beginTransaction();
		try {
			final SQLiteStatement stmt = db.compileStatement(sql);
			// This inner try closes the compiled statement on success or failure, before the outer
			// finally ends the transaction.
			try {
				for (final ContentValues cv : values) {
					if (cv != null) {
						stmt.bindLong(1, cv.getAsLong(PRI_ID));
						stmt.bindString(2, cv.getAsString(COLUMN_LEVEL));
						stmt.bindString(3, cv.getAsString(COLUMN_PAYLOAD));
						stmt.executeInsert();
						stmt.clearBindings();
						// May commit the rows written so far when another thread is waiting, so
						// only rows after the last yield are rolled back on failure.
						db.yieldIfContendedSafely();
						cnt++;
					}
				}
				db.setTransactionSuccessful();
			} finally {
				stmt.close();
			}
		} finally {
			db.endTransaction();
		}
		return cnt;
	}

}
