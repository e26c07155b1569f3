/*
 * Keeps a queue of image entries keyed by a text path, each with a numeric id, a file path and
 * important, changed and deleted flags. init builds the table with an index on the id and on each
 * flag. insertOrUpdate adds batches without touching rows already present, and deleteByPath
 * removes one entry. truncate empties the table and count measures it.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbImageQueue extends DbDefault {

	public static final int MIN_DB_VERSION = 40;
	@SuppressWarnings("unused")
	private static final String LOG_TAG    = "DbImageQueue";
	public static String TABLE_NAME = "imageQueue";

	public static final String COLUMN_CNPPATH = "cnpPath";
	public static final String COLUMN_CNP_ID = "picId";
	public static final String COLUMN_FILE_PATH = "path";
	public static final String COLUMN_IMPORTANT = "important";
	public static final String COLUMN_CHANGED = "changed";
	public static final String COLUMN_DELETED = "deleted";

	private final CnpMobileDb _dbh;


	public DbImageQueue(final CnpMobileDb dbh) {
		_dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( cnpPath TEXT PRIMARY KEY NOT NULL, picId NUMERIC NOT NULL , path TEXT NOT NULL , important NUMERIC , changed NUMERIC, deleted NUMERIC )");
		db.execSQL("CREATE INDEX imageQueue_picId on imageQueue(picId)");
		db.execSQL("CREATE INDEX imageQueue_important on imageQueue(important)");
		db.execSQL("CREATE INDEX imageQueue_changed on imageQueue(changed)");
		db.execSQL("CREATE INDEX imageQueue_deleted on imageQueue(deleted)");
	}

	/**
	 * Insert or ignore keeps an existing row with the same cnpPath unchanged, so queuing a path
	 * again never updates its flags. cnt still counts that entry, so it reports entries processed,
	 * not rows added. All six values must be present, because each is unboxed or bound without a
	 * null check.
	 */
	public int insertOrUpdate(final SQLiteDatabase db, final ContentValues[] values) {
		int cnt = 0;
		final String sql = "INSERT OR IGNORE INTO "
				+ TABLE_NAME
				+ " (cnpPath,picId,path,important,changed,deleted) VALUES (?, ?, ?, ?, ?,  ?);";
		db.beginTransaction();
		try {
		final SQLiteStatement stmt = db.compileStatement(sql);
		for (final ContentValues cv : values) {
			if (cv != null) {
				//Bind arguments
				stmt.bindString(1, cv.getAsString(COLUMN_CNPPATH));
				stmt.bindLong(2, cv.getAsInteger(COLUMN_CNP_ID));
				stmt.bindString(3, cv.getAsString(COLUMN_FILE_PATH));
				stmt.bindLong(4, cv.getAsInteger(COLUMN_IMPORTANT));
				stmt.bindLong(5, cv.getAsInteger(COLUMN_CHANGED));
				stmt.bindLong(6, cv.getAsInteger(COLUMN_DELETED));
				stmt.executeInsert();
				stmt.clearBindings();
				// May commit the rows written so far and reopen the transaction when another
				// thread is waiting for the database.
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

	@Override
	public String getTableName() { return TABLE_NAME; }

	@Override
	public String getPriId() { return COLUMN_CNP_ID; }

	@Override
	public CnpMobileDb getCnpMobileDb() { return _dbh; }


	@Override
	public void remove(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public void deleteByPath(final String cnpPath) {
		final SQLiteDatabase db;
		db = _dbh.getWritableDatabase();
		// Concatenating with "" turns a null argument into the string "null" instead of passing
		// null as the selection argument.
		db.delete(TABLE_NAME, " cnpPath = ? ", new String[] { "" + cnpPath });
	}

	public void truncate() {
		final SQLiteDatabase db = _dbh.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME );
	}

	public int count() {
		final SQLiteDatabase db = _dbh.getReadableDatabase();
		// COUNT(*) returns one row even for an empty table, which then gives 0.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
		if (cursor != null) cursor.moveToFirst();
		final int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
