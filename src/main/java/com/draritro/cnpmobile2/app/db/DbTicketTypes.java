/*
 * Holds ticket type rows keyed by ttid, with instance, active, typetype, type and subtype columns
 * beside a payload text. insertOrUpdate writes a batch in one transaction with a single
 * insert-or-replace per entry, so an incoming ttid replaces the stored row whole. There is no uuid
 * column and no re-keying step.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DbTicketTypes extends DbDefault {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = "DbTicketTypes";

	public static final int MIN_DB_VERSION = 40;

	public static String TABLE_NAME = "ticket_types";
	public static String PRI_ID = "ttid";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_INSTANCE = "instance";
	public static final String COLUMN_SUBTYPE = "subtype";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_TYPE_TYPE = "typetype";

	public static final String COLUMN_PAYLOAD = "payload";

	private final CnpMobileDb _dbh;

	public DbTicketTypes(CnpMobileDb dbh) {
		this._dbh = dbh;
	}

	/**
	 * No secondary indexes are created, so a filter on any column other than ttid scans the table.
	 */
	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY, "
				+ COLUMN_ACTIVE + " NUMERIC, "
				+ COLUMN_INSTANCE + " TEXT, "
				+ COLUMN_TYPE_TYPE + " TEXT, "
				+ COLUMN_TYPE + " TEXT, "
				+ COLUMN_SUBTYPE + " TEXT, "
				+ COLUMN_PAYLOAD + " TEXT )");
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
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	public void truncate() {
		final SQLiteDatabase db = this._dbh.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}

	/**
	 * Returns the number of non-null entries written. Every bound value must be present, because a
	 * missing one fails in its bind and rolls back the rows since the last yield.
	 */
	public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
		int cnt = 0;

		final String sql2 = "insert or replace into " + TABLE_NAME +
				" (" + PRI_ID + "," +
				COLUMN_INSTANCE + "," +
				COLUMN_ACTIVE + "," +
				COLUMN_TYPE_TYPE + "," +
				COLUMN_TYPE + "," +
				COLUMN_SUBTYPE + "," +
				COLUMN_PAYLOAD +
				")" +
				"values " +
				"(?, " + // 0 ttid
				"?, " + // 1 instance
				"?, " + // 2 active
				"?, " + // 3 typetype
				"?, " + // 4 type
				"?, " + // 5 subtype
				"?" + // 6 payload
				");";

		db.beginTransaction();
		try {
		final SQLiteStatement stmt2 = db.compileStatement(sql2);
		
		for (final ContentValues cv : values) {
			if (cv != null) {

				stmt2.bindLong(1, cv.getAsLong(PRI_ID));
				stmt2.bindString(2, cv.getAsString(COLUMN_INSTANCE));
				// active is bound as text into a NUMERIC column. SQLite's numeric affinity stores
				// text that reads as a number as that number, so "1" is stored as 1.
				stmt2.bindString(3, cv.getAsString(COLUMN_ACTIVE));
				stmt2.bindString(4, cv.getAsString(COLUMN_TYPE_TYPE));
				stmt2.bindString(5, cv.getAsString(COLUMN_TYPE));
				stmt2.bindString(6, cv.getAsString(COLUMN_SUBTYPE));
				stmt2.bindString(7, cv.getAsString(COLUMN_PAYLOAD));

				stmt2.executeInsert();
				stmt2.clearBindings();

				// While another thread waits, this commits the rows so far and opens a new
				// transaction.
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
