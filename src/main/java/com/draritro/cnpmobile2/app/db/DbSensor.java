/*
 * Stores sensor records in a SQLite table keyed by id, with device, facility, furniture and
 * workplace references next to a payload text and a changed value. insertOrUpdate writes a batch
 * in one transaction with a single insert-or-replace per row, so an incoming id overwrites the
 * stored row whole. count and countChanged return row totals. getChanged reads back every row
 * whose changed value is above zero and turns its payload into a Sensor through
 * SensorHandler.fromJson.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.contract.SensorHandler;
import com.draritro.cnpmobile2.app.contract.obj.Sensor;

import java.util.HashMap;

import org.json.JSONException;

public class DbSensor extends DbDefault {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = "DbSensor";

	public static final int MIN_DB_VERSION = 128;

	public static String TABLE_NAME = "sensor";
	public static String PRI_ID = "id";
	public static final String COLUMN_CHANGED = "changed";
	public static final String COLUMN_DEV_ID = "deviceId";
	public static final String COLUMN_FACILITY_ID = "facility_id";
	public static final String COLUMN_FURNITURE_ID = "furniture_id";
	public static final String COLUMN_LAST_CHANGED = "lastchanged";
	public static final String COLUMN_PAYLOAD = "payload";
	public static final String COLUMN_WORKPLACE_UUID = "workplace_uuid";
	public static final String COLUMN_WORKPLACE_PATH = "workplace_path";

	private final CnpMobileDb _dbh;

	public DbSensor(CnpMobileDb dbh) {
		this._dbh = dbh;
	}

	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " ( " + PRI_ID + " INTEGER PRIMARY KEY, " + COLUMN_LAST_CHANGED + " NUMERIC, " + COLUMN_DEV_ID + " TEXT, "
				+ COLUMN_FACILITY_ID + " NUMERIC, " + COLUMN_FURNITURE_ID + " NUMERIC, "
				+ COLUMN_WORKPLACE_UUID + " TEXT, " + COLUMN_WORKPLACE_PATH + " TEXT, " + COLUMN_PAYLOAD + " TEXT, " + COLUMN_CHANGED + " NUMERIC )");
		db.execSQL("CREATE INDEX sensor_dev_id on " + TABLE_NAME + "(" + COLUMN_DEV_ID + ")");
		// These indexes are named after their columns, and SQLite index names are shared across
		// the whole database, so another index named facility_id or furniture_id would make this
		// statement fail.
		db.execSQL("CREATE INDEX " + COLUMN_FACILITY_ID + " on " + TABLE_NAME + "(" + COLUMN_FACILITY_ID + ")");
		db.execSQL("CREATE INDEX " + COLUMN_FURNITURE_ID + " on " + TABLE_NAME + "(" + COLUMN_FURNITURE_ID + ")");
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
	 * Returns how many entries were written. This is fewer than values.length when some entries
	 * are null or have a null or empty payload. Each written entry needs every column in sql1
	 * present, since a missing value fails in its bind and rolls back the rows since the last
	 * yield.
	 */
	public int insertOrUpdate(SQLiteDatabase db, ContentValues[] values) {
		int cnt = 0;
		// The row is matched only by id, with no uuid step, so an existing id is replaced with all
		// columns of the new entry.
		final String sql1 = "INSERT OR REPLACE INTO " + TABLE_NAME +
				" (" + PRI_ID + "," +
				COLUMN_LAST_CHANGED + ", " +
				COLUMN_DEV_ID + ", " +
				COLUMN_FACILITY_ID + ", " +
				COLUMN_FURNITURE_ID + ", " +
				COLUMN_WORKPLACE_UUID + ", " +
				COLUMN_WORKPLACE_PATH + ", " +
				COLUMN_CHANGED + ", " +
				COLUMN_PAYLOAD +
				")" +
				"VALUES " +
				"(" + "?, " + // 0
				"?, " + // 1
				"?, " + // 2
				"?, " + // 3
				"?, " + // 4
				"?, " + // 5
				"?, " + // 6
				"?, " + // 7
				"?" + // 8
				");";

		db.beginTransaction();
		try {
		final SQLiteStatement stmt1 = db.compileStatement(sql1);
		
		for (final ContentValues cv : values) {
			// rows without payload are skipped
			if (cv != null && cv.getAsString(COLUMN_PAYLOAD) != null && !cv.getAsString(COLUMN_PAYLOAD).equals("")) {

				stmt1.bindLong(1, cv.getAsLong(PRI_ID));
				stmt1.bindLong(2, cv.getAsLong(COLUMN_LAST_CHANGED));
				stmt1.bindString(3, cv.getAsString(COLUMN_DEV_ID));
				stmt1.bindLong(4, cv.getAsLong(COLUMN_FACILITY_ID));
				stmt1.bindLong(5, cv.getAsLong(COLUMN_FURNITURE_ID));
				stmt1.bindString(6, cv.getAsString(COLUMN_WORKPLACE_UUID));
				stmt1.bindString(7, cv.getAsString(COLUMN_WORKPLACE_PATH));
				// changed is bound as a number, and countChanged and getChanged treat any value
				// above zero as changed.
				stmt1.bindLong(8, cv.getAsLong(COLUMN_CHANGED));
				stmt1.bindString(9, cv.getAsString(COLUMN_PAYLOAD));

				stmt1.executeInsert();
				stmt1.clearBindings();
				// While another thread waits, this commits the rows so far and starts a new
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

	public int count() {
		SQLiteDatabase db = _dbh.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
		if (cursor != null) {
			// COUNT(*) without grouping yields exactly one row, 0 for an empty table, so column 0
			// of the first row is the answer.
			cursor.moveToFirst();
		}
		int c = cursor.getInt(0);
		cursor.close();
		return c;
	}

	public int countChanged() {
		SQLiteDatabase db = _dbh.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		int c = cursor.getInt(0);
		cursor.close();
		return c;
	}

	/**
	 * Returns a map from id to parsed Sensor, empty when no row is changed. A payload that fails
	 * to parse throws JSONException out of this method. Because id is the primary key, no map
	 * entry overwrites another.
	 */
	public HashMap<Integer, Sensor> getChanged() throws JSONException {
		SQLiteDatabase db = _dbh.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + PRI_ID + ", " + COLUMN_PAYLOAD + " FROM " + TABLE_NAME + " WHERE " + COLUMN_CHANGED + " > 0", null);
		HashMap<Integer, Sensor> result = new HashMap<Integer, Sensor>();
		// The empty check comes first because the do-while below reads the current row before
		// testing, and that read would fail on a cursor with no rows.
		if (cursor.getCount() < 1) {
			cursor.close();
			return result;
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}

		do {
			result.put(cursor.getInt(0), SensorHandler.fromJson(cursor.getString(1)));
		} while (cursor.moveToNext());

		cursor.close();
		return result;
	}
}
