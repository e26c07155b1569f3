/*
 * Stores furniture types in a SQLite table keyed by an integer id, with the whole object kept as a
 * JSON payload next to a few indexed columns. init creates the schema and remove drops it, while
 * truncate only empties it. insertOrUpdate writes batches on a database handle passed in by the
 * caller. Reads go through the helper held in _dbh: count and countChanged return row counts, and
 * getChanged rebuilds the objects whose changed value is above zero from their payloads.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;

import java.util.HashMap;

import org.json.JSONException;

public class DbFurnitureType extends DbDefault {
	public static final int MIN_DB_VERSION = 119;
	private static final String LOG_TAG = "DbFurnitureType";
	public static String TABLE_NAME = "furnitureType";
	public static String PRI_ID     = "MOTID";
	private final CnpMobileDb _dbh;
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_CHANGED = "changed";
	public static final String COLUMN_PAYLOAD = "payload";
	public static final String COLUMN_LAST_CHANGED = "lastChange";
	public static final String COLUMN_FURN_GROUP = "furnGroup";
	public static final String COLUMN_NAME_ORDER = "nameOrder";
	public static final String COLUMN_UUID = "uuid";


	/**
	 * The helper serves truncate and the read methods; insertOrUpdate uses its database argument
	 * instead.
	 */
	public DbFurnitureType(final CnpMobileDb dbh) {
		_dbh = dbh;
	}

	/**
	 * Static, so it needs only a database handle and no instance. The changed index backs the
	 * changed > 0 filter used by countChanged and getChanged.
	 */
	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( "
				+ PRI_ID
				+ " INTEGER PRIMARY KEY, uuid TEXT, active NUMERIC, changed NUMERIC, lastChange NUMERIC, furnGroup TEXT, nameOrder TEXT, payload TEXT )");
		db.execSQL("CREATE INDEX furnitureType_uuid on furnitureType(uuid)");
		db.execSQL("CREATE INDEX furnitureType_changed on furnitureType(changed)");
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

	/**
	 * Deletes every row but keeps the table and its indexes, unlike remove, which drops the table.
	 */
	public void truncate() {
		final SQLiteDatabase db = _dbh.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE_NAME );
	}

	/**
	 * Returns the number of non-null entries written and skips null ones. Insert or replace swaps
	 * out a row with the same id as a whole instead of merging columns. Every column must be
	 * present in each ContentValues: a missing number fails on unboxing and a null string fails in
	 * bindString. The exception ends the transaction without marking it successful.
	 */
	public int insertOrUpdate(final SQLiteDatabase db, final ContentValues[] values) {
		CnpLogger.i(LOG_TAG, "insertOrUpdate");
		int cnt = 0;
		final String sql = "insert or replace into "
				+ TABLE_NAME
				+ " ("+PRI_ID+",uuid,active,changed,lastChange,furnGroup,nameOrder,payload) values (?, ?, ?, ?, ?, ?, ?, ?);";
		db.beginTransaction();
		try {
		final SQLiteStatement stmt = db.compileStatement(sql);
		for (final ContentValues cv : values) {
			if (cv != null) {
				//Update - Bind arguments
				stmt.bindLong(1, cv.getAsLong(PRI_ID));
				stmt.bindString(2, cv.getAsString("uuid"));
				stmt.bindLong(3, cv.getAsInteger("active"));
				stmt.bindLong(4, cv.getAsInteger("changed"));
				stmt.bindLong(5, cv.getAsLong("lastChange"));
				stmt.bindString(6, cv.getAsString("furnGroup"));
				stmt.bindString(7, cv.getAsString("nameOrder"));
				stmt.bindString(8, cv.getAsString("payload"));
				stmt.executeInsert();
				stmt.clearBindings();
				// If another thread is waiting, this commits the rows written so far and opens a
				// new transaction, so a later failure rolls back only the rows after the last
				// yield.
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
		final SQLiteDatabase db = _dbh.getReadableDatabase();
		// COUNT(*) always yields exactly one row, so column 0 of the first row is the answer, and
		// an empty table gives 0.
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " ", null);
		if (cursor != null) cursor.moveToFirst();
		final int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public int countChanged() {
		final SQLiteDatabase db = _dbh.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE changed > 0", null);
		if (cursor != null) cursor.moveToFirst();
		final int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Returns a map from id to the object parsed from that row's payload, or an empty map when no
	 * row has changed > 0. A payload that fails to parse throws JSONException out of the method.
	 */
	public HashMap<Integer, FurnitureType> getChanged() throws JSONException {
		final SQLiteDatabase db = _dbh.getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT " + PRI_ID + ", payload FROM " + TABLE_NAME + " WHERE changed > 0", null);
		final HashMap<Integer, FurnitureType> result = new HashMap<Integer, FurnitureType>();
		if (cursor.getCount() < 1) {
			cursor.close();
			return result;
		}
		if (cursor != null) { cursor.moveToFirst(); }
		// The do-while reads the first row before advancing, which works only because the empty
		// case has already returned.
		do {
			result.put(cursor.getInt(0), FurnitureTypeHandler.fromJson(cursor.getString(1)));
		} while(cursor.moveToNext());
		cursor.close();
		return result;
	}

}
