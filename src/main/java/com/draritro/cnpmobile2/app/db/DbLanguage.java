/*
 * Holds translation strings in a table keyed by a text name, with key_, module, lang and fallback
 * columns and indexes on module and key_. insertOrUpdate writes batches on a database from the
 * caller, and init, remove and truncate manage the table itself.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbLanguage extends DbDefault {

	public static final int MIN_DB_VERSION = 125;
	@SuppressWarnings("unused")
	private static final String LOG_TAG    = "DbLanguage";
	public static String TABLE_NAME = "language";
	public static String PRI_ID     = "name";
	public static final String COLUMN_KEY      = "key_";
	public static final String COLUMN_MODULE = "module";
	public static final String COLUMN_LANG = "lang";
	public static final String COLUMN_FALLBACK = "fallback";

	private final CnpMobileDb _dbh;



	public DbLanguage(final CnpMobileDb dbh) {
		_dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( "
				+ PRI_ID
				+ " TEXT PRIMARY KEY, key_ TEXT, module TEXT, lang TEXT, fallback TEXT)");
		db.execSQL("CREATE INDEX language_module on language(module)");
		db.execSQL("CREATE INDEX language_key on language(key_)");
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
	 * Insert or replace overwrites any row with the same name. Entries that are null or have an
	 * empty key_ are skipped and not counted, and an entry with no key_ at all throws
	 * NullPointerException at the equals call. Example: three entries with keys "a", "" and "b"
	 * write two rows and return 2.
	 */
	public int insertOrUpdate(final SQLiteDatabase db, final ContentValues[] values) {
		int cnt = 0;
		final String sql = "INSERT OR REPLACE INTO "
				+ TABLE_NAME
				+ " ("+PRI_ID+",key_, module, lang, fallback)VALUES (?, ?, ?, ?, ?);";
		db.beginTransaction();
		SQLiteStatement stmt = null;
		try {
		stmt = db.compileStatement(sql);
		for (final ContentValues cv : values) {
			if (cv != null && !cv.getAsString(COLUMN_KEY).equals("")) {
				stmt.bindString(1, cv.getAsString(PRI_ID));
				stmt.bindString(2, cv.getAsString(COLUMN_KEY));
				stmt.bindString(3, cv.getAsString(COLUMN_MODULE));
				stmt.bindString(4, cv.getAsString(COLUMN_LANG));
				stmt.bindString(5, cv.getAsString(COLUMN_FALLBACK));
				stmt.executeInsert();
				stmt.clearBindings();
				// May commit the rows written so far when another thread is waiting for the
				// database.
				db.yieldIfContendedSafely();
				cnt++;
			}
		}
		db.setTransactionSuccessful();
		} finally {
			// stmt is still null if compileStatement threw, hence the check. It is closed before
			// the transaction ends.
			if (stmt != null) {
				stmt.close();
			}
			db.endTransaction();
		}
		return cnt;
	}

}
