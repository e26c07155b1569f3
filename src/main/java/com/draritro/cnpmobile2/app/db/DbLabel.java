/*
 * Stores labels in a SQLite table keyed by an integer id with a unique uuid. The full label is
 * kept as a JSON payload, with indexed columns for workplace, barcode and status. init creates the
 * schema, remove drops it and truncate empties it. insertOrUpdate writes batches on a database
 * from the caller and moves an existing row to its new id by uuid before replacing it. count,
 * countChanged and getChanged read through the helper in _dbh, and getChanged parses each changed
 * payload back into a Label.
 */
package com.draritro.cnpmobile2.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contract.LabelHandler;
import com.draritro.cnpmobile2.app.contract.obj.Label;

import java.util.HashMap;

import org.json.JSONException;

public class DbLabel extends DbDefault {

	public static final int MIN_DB_VERSION = 98;
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_CHANGED = "changed";
	public static final String COLUMN_PAYLOAD = "payload";
	public static final String COLUMN_LAST_CHANGED = "lastChange";
	public static final String COLUMN_USER_NAME = "name";
	public static final String COLUMN_UUID = "uuid";
	public static final String COLUMN_WORKPLACE_UUID = "workplace_uuid";
	public static final String COLUMN_WORKPLACE_PATH = "workplace_path";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_BARCODE = "barcode";
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "DbLabel";
	public static String TABLE_NAME = "label";
	public static String PRI_ID = "LBLID";
	private final CnpMobileDb _dbh;


	public DbLabel(final CnpMobileDb dbh) {
		_dbh = dbh;
	}

	/**
	 * The uuid index is unique, so no two rows share a uuid. An insert or replace whose uuid is
	 * already held under another id deletes that other row.
	 */
	public static void init(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ TABLE_NAME
				+ " ( "
				+ PRI_ID
				+ " INTEGER PRIMARY KEY, uuid TEXT, active NUMERIC, changed NUMERIC, lastChange NUMERIC, workplace_uuid TEXT, workplace_path TEXT, status NUMERIC, barcode TEXT, name TEXT, payload TEXT )");
		db.execSQL("CREATE UNIQUE INDEX label_uuid on label(uuid)");
		db.execSQL("CREATE INDEX label_changed on label(changed)");
		db.execSQL("CREATE INDEX label_workplace on label(workplace_uuid)");
		db.execSQL("CREATE INDEX label_workplace_path on label(workplace_path)");
		db.execSQL("CREATE INDEX label_barcode on label(barcode)");
		db.execSQL("CREATE INDEX label_status on label(status)");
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
	 * Skips null entries and entries whose payload is null or empty, and counts only the rows it
	 * writes.
	 */
	public int insertOrUpdate(final SQLiteDatabase db, final ContentValues[] values) {
		CnpLogger.d("DBLABEL", "Insert- "+ values.length);
		int cnt = 0;
		// Moves the row that already has this uuid onto the incoming id, so the insert that
		// follows replaces that row in place. Example: a stored row has LBLID 5 and uuid "a". An
		// entry with LBLID 9 and uuid "a" first renumbers that row to 9, and the insert then
		// overwrites row 9, leaving one row for "a". With no matching uuid, the update changes
		// nothing and the insert adds a new row.
		final String updateSql = "UPDATE " + TABLE_NAME + " SET "+PRI_ID+" = ? WHERE uuid= ? ;";

		final String insertSql = "INSERT OR REPLACE INTO "
				+ TABLE_NAME
				+ " ("+PRI_ID+",uuid,active,changed,lastChange,barcode,status,name,workplace_path,workplace_uuid,payload) values (?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?);";

		db.beginTransaction();
		try {
		final SQLiteStatement updateStmt = db.compileStatement(updateSql);
		final SQLiteStatement insertStmt = db.compileStatement(insertSql);

		for (final ContentValues cv : values) {
			if (cv != null && cv.getAsString("payload") != null && !cv.getAsString("payload").equals("")) {
				//Update - Bind arguments
				updateStmt.bindLong(1, cv.getAsLong(PRI_ID));
				updateStmt.bindString(2, cv.getAsString(COLUMN_UUID));
				// If a different uuid already holds the incoming id, this plain update breaks the
				// primary key and throws, which rolls back the part of the batch not yet
				// committed.
				updateStmt.executeUpdateDelete();
				updateStmt.clearBindings();

				//force insert
				insertStmt.bindLong(1, cv.getAsLong(PRI_ID));
				insertStmt.bindString(2, cv.getAsString(COLUMN_UUID));
				insertStmt.bindLong(3, cv.getAsInteger(COLUMN_ACTIVE));
				insertStmt.bindLong(4, cv.getAsInteger(COLUMN_CHANGED));
				insertStmt.bindLong(5, cv.getAsLong(COLUMN_LAST_CHANGED));
				insertStmt.bindString(6, cv.getAsString(COLUMN_BARCODE));
				insertStmt.bindLong(7, cv.getAsLong(COLUMN_STATUS));
				insertStmt.bindString(8, cv.getAsString(COLUMN_USER_NAME));
				insertStmt.bindString(9, cv.getAsString(COLUMN_WORKPLACE_PATH));
				insertStmt.bindString(10, cv.getAsString(COLUMN_WORKPLACE_UUID));
				insertStmt.bindString(11, cv.getAsString(COLUMN_PAYLOAD));
				insertStmt.executeInsert();
				insertStmt.clearBindings();
				// May commit the rows written so far and reopen the transaction when another
				// thread is waiting.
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
		// COUNT(*) always returns one row, so column 0 of the first row is the count, which is 0
		// for an empty table.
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
	 * Returns a map from id to Label for rows with changed > 0, or an empty map when there are
	 * none. A payload that fails to parse throws JSONException to the caller.
	 */
	public HashMap<Integer, Label> getChanged() throws JSONException {
		final SQLiteDatabase db = _dbh.getReadableDatabase();
		final Cursor cursor = db.rawQuery("SELECT " + PRI_ID + ", payload FROM " + TABLE_NAME + " WHERE changed > 0", null);
		final HashMap<Integer, Label> result = new HashMap<Integer, Label>();
		if (cursor.getCount() < 1) {
			cursor.close();
			return result;
		}
		if (cursor != null) { cursor.moveToFirst(); }
		// The first row is read before moveToNext, which works only because the empty case has
		// already returned.
		do {
			result.put(cursor.getInt(0), LabelHandler.fromJson(cursor.getString(1)));
		} while(cursor.moveToNext());
		cursor.close();
		return result;
	}

}
