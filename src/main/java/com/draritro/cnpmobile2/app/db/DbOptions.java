/*
 * Keeps option values in a table keyed by a text module_key column, each row with key_, module and
 * value columns and indexes on module and key_. insertOrUpdate replaces rows by that key in one
 * transaction on a database from the caller, and init, remove and truncate manage the table.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbOptions extends DbDefault {

	public static final int MIN_DB_VERSION = 125;
	@SuppressWarnings("unused")
	private static final String LOG_TAG    = "DbOptions";
	public static String TABLE_NAME = "options";
	public static String PRI_ID     = "module_key";
	public static final String COLUMN_VALUE      = "value";
	public static final String COLUMN_KEY      = "key_";
	public static final String COLUMN_MODULE = "module";

	private final CnpMobileDb _dbh;



	public DbOptions(final CnpMobileDb dbh) {
		_dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( "
				+ PRI_ID
				+ " TEXT PRIMARY KEY, key_ TEXT, module TEXT, value TEXT )");
		db.execSQL("CREATE INDEX options_module on options(module)");
		db.execSQL("CREATE INDEX options_key on options(key_)");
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
	 * Null entries and entries with an empty key_ are skipped and not counted. Because rows are
	 * replaced by module_key, the last entry with a given key in the batch wins. Example: two
	 * entries both with module_key "x" leave one row holding the second value, and the method
	 * returns 2.
	 */
	public int insertOrUpdate(final SQLiteDatabase db, final ContentValues[] values) {
		int cnt = 0;
		final String sql = "INSERT OR REPLACE INTO "
				+ TABLE_NAME
				+ " ("+PRI_ID+",key_, module, value)VALUES (?, ?, ?, ?);";
		// The statement is compiled before the transaction starts, so a compile failure throws
		// before beginTransaction and leaves no transaction open. The finally block closes it only
		// after the transaction has ended.
		final SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			for (final ContentValues cv : values) {
				if (cv != null && !cv.getAsString(COLUMN_KEY).equals("")) {
					stmt.bindString(1, cv.getAsString(PRI_ID));
					stmt.bindString(2, cv.getAsString(COLUMN_KEY));
					stmt.bindString(3, cv.getAsString(COLUMN_MODULE));
					stmt.bindString(4, cv.getAsString(COLUMN_VALUE));
					stmt.executeInsert();
					stmt.clearBindings();
					db.yieldIfContendedSafely();
					cnt++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			stmt.close();
		}
		return cnt;
	}

}
