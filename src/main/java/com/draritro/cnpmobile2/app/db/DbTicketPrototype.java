/*
 * Keeps ticket prototypes in a SQLite table keyed by id, with uuid and filterB1300 as indexed
 * columns and the record itself in payload. insertOrUpdate follows the same two steps as places
 * inside one transaction. It first moves any row holding the incoming uuid onto the incoming id,
 * then writes the full row over that id. init, remove and truncate create, drop and empty the
 * table.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;

public class DbTicketPrototype extends DbDefault {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = "DbTicketPrototype";

	public static final int MIN_DB_VERSION = 40;

	public static String TABLE_NAME = "ticketPrototype";
	public static String PRI_ID = "id";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_CHANGED = "changed";
	public static final String COLUMN_LAST_CHANGED = "lastChange";
	public static final String COLUMN_UUID = "uuid";
	public static final String COLUMN_PAYLOAD = "payload";

	public static final String COLUMN_FILTER_B1300 = "filterB1300";

	private final CnpMobileDb _dbh;

	public DbTicketPrototype(CnpMobileDb dbh) {
		this._dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY, "
				+ COLUMN_UUID + " TEXT, "
				+ COLUMN_ACTIVE + " NUMERIC, "
				+ COLUMN_CHANGED + " NUMERIC, "
				+ COLUMN_LAST_CHANGED + " NUMERIC, "
				+ COLUMN_FILTER_B1300 + " TEXT, "
				+ COLUMN_PAYLOAD + " TEXT )");
		db.execSQL("CREATE INDEX ticketPrototype_uuid on ticketPrototype(uuid)");
		db.execSQL("CREATE INDEX ticketPrototype_b1300 on ticketPrototype(" + COLUMN_FILTER_B1300 + ")");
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
	 * Returns the number of non-null entries written. Each entry must hold every column in sql2,
	 * since a missing value fails in its bind.
	 */
	public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
		int cnt = 0;
		// Example: the table holds id 3 with uuid "x", and an entry arrives with id 7 and uuid
		// "x". This update makes the row id 7, so the replace below overwrites it instead of
		// adding a second "x" row.
		final String sql1 = "UPDATE " + TABLE_NAME + " SET " + PRI_ID + " = ? WHERE " + COLUMN_UUID + "= ? ;";

		final String sql2 = "insert or replace into " + TABLE_NAME +
				" (" + PRI_ID + "," +
				COLUMN_UUID + "," +
				COLUMN_ACTIVE + "," +
				COLUMN_CHANGED + "," +
				COLUMN_LAST_CHANGED + "," +
				COLUMN_FILTER_B1300 + "," +
				COLUMN_PAYLOAD +
				") values " +
				"(?, " + // 0 id
				"?, " + // 1 uuid
				"?, " + // 2 active
				"?, " + // 3 changed
				"?, " + // 4 lastchange
				"?, " + // 5 filterb1300
				"?" + // 6 payload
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
				// changed arrives as a boolean and is stored as 1 or 0.
				stmt2.bindLong(4, cv.getAsBoolean(COLUMN_CHANGED) ? 1 : 0);
				stmt2.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
				stmt2.bindString(6, cv.getAsString(COLUMN_FILTER_B1300));
				stmt2.bindString(7, cv.getAsString(COLUMN_PAYLOAD));
				stmt2.executeInsert();
				stmt2.clearBindings();
				// While another thread waits, this commits the rows so far, so a later failure
				// rolls back only the rows since this point.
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
