/*
 * Holds the queries that the table classes share. Subclasses supply the table name, primary-key
 * column and database helper, and the methods here build SQL against that table from them. The
 * aggregate readers each run one SELECT, read the single result cell and close the cursor.
 * getLastQueued and getNextNewId both look at the smallest primary key, which is where the
 * negative ids for unsaved rows come from. The protected lookups read the payload column by
 * primary key or by uuid.
 */
package com.draritro.cnpmobile2.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draritro.cnpmobile2.app.CnpLogger;

public abstract class DbDefault
{
    public abstract String getTableName();
    public abstract String getPriId();
    public abstract CnpMobileDb getCnpMobileDb();

    private final static String LOG_TAG = "DbDefault";
    public static final String  ROW_COUNT        = "rowcount";


    public void remove(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName() + " ");
    }

    /**
     * Deletes all rows of the subclass's table without dropping it.
     */
    public void reset() {
        SQLiteDatabase db = getCnpMobileDb().getWritableDatabase();
        db.execSQL("DELETE FROM " + getTableName());
    }

    public SQLiteDatabase getWritableDb() {
        CnpLogger.i(LOG_TAG, "getWritableDb " + getTableName());

        SQLiteDatabase db = getCnpMobileDb().getWritableDatabase();
        return db;
    }

    public long getLastChange()
    {
        SQLiteDatabase db = getCnpMobileDb().getReadableDatabase();
        // MAX over lastChange; the aggregate is NULL when the table is empty or every lastChange
        // is NULL.
        Cursor cursor = db.query(getTableName(), new String[]{"MAX(lastChange)"}, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        long value = cursor.getLong(0);
        cursor.close();
        return value;
    }


    public long getRowCount()
    {
        SQLiteDatabase db = getCnpMobileDb().getReadableDatabase();
        // Sums the changed column rather than counting rows, so with changed stored as 0 or 1 the
        // result is the number of rows flagged as changed.
        Cursor cursor = db.query(getTableName(), new String[]{"Sum(changed)"}, null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        long value = cursor.getLong(0);
        cursor.close();
        return value;
    }


	public int countChanges() {
		SQLiteDatabase db = getCnpMobileDb().getReadableDatabase();
		// Same Sum(changed) as getRowCount, read as an int.
		Cursor cursor = db.rawQuery("SELECT Sum(changed) FROM " +getTableName()+" ", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}



	/**
	 * negativ db ids for add action method when unsaved
	 */
	public int getLastQueued() {
		SQLiteDatabase db = getCnpMobileDb().getReadableDatabase();
		Cursor cursor = db.query(getTableName(), new String[]{"MIN(" + getPriId() + ")"}, null, null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		int	value = cursor.getInt(0);
		cursor.close();
		// Clamps a positive minimum to 0: ids {3, 8} give 0, ids {5, -2, -7} give -7.
		return value > 0 ? 0 : value;
	}


    /**
     * get an entry of object to sync db
     */
    protected String _getByPriId(final int id)
    {
        SQLiteDatabase db  = getCnpMobileDb().getReadableDatabase();
        // The second column is read only for the log line.
        String []      row = new String[] { "payload", getPriId() };
        // The id is passed as a text argument; the primary-key column's integer affinity makes
        // SQLite compare "5" as the number 5.
        String []      ids = new String[] { "" + id };

        Cursor         cursor =  db.query(
                getTableName(), row, " \"" + getPriId() + "\" = ? ",  ids, null, null, null, null
                                         );

        // move the cursor's pointer to position zero.
        cursor.moveToFirst();

        if (cursor != null && cursor.getCount() > 0)
        {
            CnpLogger.i(LOG_TAG, getTableName()+" got Row with PRI "+getPriId()+" = id " + cursor.getString(1));
            cursor.moveToFirst();
            String output = cursor.getString(0);
            cursor.close();
            return output;
        }
        cursor.close();
        return null;
    }

    protected String _getByUuid(final String uuid)
    {
        SQLiteDatabase db  = getCnpMobileDb().getReadableDatabase();
        String []      row = new String[] {"payload"};
        String []      ids = new String[] {uuid};

        // Returns the first matching row's payload when several rows share the uuid, and null when
        // none match.
        Cursor cursor =  db.query(getTableName(), row, " uuid = ?", ids, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            String output = cursor.getString(0);
            cursor.close();
            return output;
        }
        if (cursor != null) cursor.close();
        return null;
    }


    /**
     * Returns how many rows carry the uuid, not a primary key: 0 for none, 1 for a single row.
     */
    protected int _findUuid(String uuid)
    {
        SQLiteDatabase db  = getCnpMobileDb().getReadableDatabase();
        String []      row = new String[] {getPriId()};
        String []      ids = new String[] {uuid};

        Cursor cursor =  db.query(getTableName(), row, " uuid = ?", ids, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            final int countResult = cursor.getCount();
            cursor.close();
            return countResult;
        }
        cursor.close();
        return 0;
    }




	public long getNextNewId()
	{
		SQLiteDatabase db = getCnpMobileDb().getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MIN(" + getPriId() + ") FROM " + getTableName(), null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		long id = cursor.getLong(0);
		cursor.close();
		// The result is below every stored key and never positive: ids {4, 9} give -1 and ids {-3,
		// 2} give -4. An empty table's NULL minimum reads as 0, which also gives -1.
		return id > 0 ? -1 : id-1;
	}
}
