/*
 * Converts time recordings between server JSON, content-provider rows and TimeRecording objects,
 * and queries the local store for syncing. An instance wraps one JSON object and parses it into a
 * TimeRecording the first time get() is called. The static methods write rows as flat columns plus
 * the full JSON payload. They also collect rows flagged as changed for upload, report counts and
 * last-change times, and hand out negative ids for locally created records. Updates and uuid-based
 * inserts address a row by adding its uuid as a path segment.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.TimeRecording;
import com.draritro.cnpmobile2.app.db.DbTimeRecording;
import com.draritro.cnpmobile2.app.utils.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeRecordingHandler {

    private static final String LOG_TAG = "TimeRecordingHandler";

    /**
     * Read from "TRID" in both constructors; getInt throws when the key is missing, so a handler
     * cannot be built without it.
     */
    private final int _tid;
    private TimeRecording _timeRecording;
    private boolean _isParsed = false;
    private JSONObject _jsonObj = null;

    public TimeRecordingHandler(final JsonReader in) throws IOException, JSONException {
        _isParsed = false;
        final JSONObject payload = JsonHelper.readJSONObject(in);
        _tid = payload.getInt("TRID");
        _jsonObj = payload;
    }

    public TimeRecordingHandler(final JSONObject t_timeRecording) throws JSONException {
        _tid = t_timeRecording.getInt("TRID");
        _jsonObj = t_timeRecording;
        _isParsed = false;
    }

    /**
     * The flag is set after the first attempt whether or not parsing worked. If that attempt
     * fails, later calls return null without trying again.
     */
    public TimeRecording get() {
        if (!_isParsed) {
            _parse();
            _isParsed = true;
        }

        return _timeRecording;
    }

    public String getPayload() {
        return _jsonObj.toString();
    }

    private void _parse() {
        try {
            if (_jsonObj == null) _fetchPayload();
            _timeRecording = TimeRecording.parse(_jsonObj);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    private void _fetchPayload() {
    }


    public static ContentValues toContentValues(final JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        final JSONObject payload = JsonHelper.readJSONObject(in);

        // Only TRID, uuid and active are required. The opt calls fall back to 0 for missing
        // numbers and to a fixed uuid string for a missing refUuid, instead of throwing.
        values.put(DbTimeRecording.PRI_ID, payload.getInt("TRID"));
        values.put("uuid", payload.getString("uuid"));
        values.put("refUuid", payload.optString("refUuid", "00000000-0000-0000-0000-000000000000"));
        values.put("active", payload.getInt("active"));
        values.put("lastChange", payload.optLong("timestamp"));
        values.put("created", payload.optLong("created"));
        values.put("time", payload.optLong("time"));
        // The changed flag becomes 0 or 1: for example 3 gives 1, while an absent value or -1
        // gives 0.
        values.put("changed", payload.optInt("changed") > 0 ? 1 : 0);
        values.put("invoiceDate", payload.optLong("invoiceDate"));
        values.put("payload", payload.toString());

        return values;
    }

    public static ContentValues toContentValues(final TimeRecording in) throws IOException, JSONException {
        ContentValues values = new ContentValues();

        values.put(DbTimeRecording.PRI_ID, in.id);
        values.put("uuid", in.uuid.toString());
        values.put("refUuid", in.refUuid.toString());
        values.put("active", in.active);
        values.put("lastChange", in.timestamp);
        values.put("created", in.created);
        values.put("time", in.time);
        values.put("changed", in.changed ? 1 : 0);
        values.put("invoiceDate", in.invoiceDate);
        // The payload is rebuilt with unParse, so the stored JSON matches the object's current
        // fields and not any earlier server JSON.
        values.put("payload", in.unParse().toString());

        return values;
    }

    public static TimeRecording fromJson(final String string) throws JSONException {
        CnpLogger.i("TimeRecordingHandler", "Parse TimeRecording " + string);
        // The input is logged before the null check; a null string returns null instead of
        // throwing.
        if (string == null) return null;
        return TimeRecording.parse(new JSONObject(string));
    }

    public static TimeRecording fromCursor(final Cursor cursor) throws JSONException {
        return fromJson(cursor.getString(1));
    }


    /**
     * Builds an object keyed by uuid whose values are the stored payload JSON of rows flagged as
     * changed. Two rows with the same uuid would keep only the later payload.
     */
    public static JSONObject getChangesAsJson(final Context context) {
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                new String[]{"uuid", "payload", DbTimeRecording.PRI_ID},
                " changed > 0 ",
                null, DbTimeRecording.PRI_ID);

        // A null or empty result gives an empty JSONObject, so callers can always iterate it.
        if (cursor == null || cursor.getCount() < 1) {
            if (cursor != null) cursor.close();
            return new JSONObject();
        }

        final JSONObject result = new JSONObject();

        cursor.moveToFirst();
        do {
            // The try is inside the loop, so a row with bad JSON is skipped and the rest are still
            // collected, unlike getAll.
            try {
                CnpLogger.i(LOG_TAG, "Found change:" + cursor.getString(0) + "\n" + cursor.getString(1));
                // Rows whose payload is null are left out of the result.
                if (cursor.getString(1) != null)
                    result.put(cursor.getString(0), new JSONObject(cursor.getString(1)));

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());

        cursor.close();
        return result;
    }

    public static int getChangesCount(final Context context) {
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                new String[]{"uuid", "payload"},
                " changed > 0 ",
                null, DbTimeRecording.PRI_ID);

        final int cnt = cursor.getCount();
        cursor.close();

        return cnt;
    }

    public static void saveNew(final Context context, final TimeRecording timeRecording) {
        final Uri uri = CnpContentProvider.TIME_RECORDING_URI;
        try {
            // Inserts at the base URI with no uuid segment; insert below adds the uuid to the
            // path. IOException and JSONException are printed and not rethrown.
            context.getContentResolver().insert(uri, toContentValues(timeRecording));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void save(final Context context,final TimeRecording timeRecording) {
        final Uri uri = CnpContentProvider.TIME_RECORDING_URI.buildUpon().appendPath(timeRecording.uuid.toString()).build();
        try {
            // The selection is empty, so the row is chosen only by the uuid segment in the URI.
            context.getContentResolver().update(uri, toContentValues(timeRecording), "", new String[]{});
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void insert(final Context context,final TimeRecording timeRecording) {
        final Uri uri = CnpContentProvider.TIME_RECORDING_URI.buildUpon().appendPath(timeRecording.uuid.toString()).build();
        try {
            context.getContentResolver().insert(uri, toContentValues(timeRecording));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int getCount(final Context context) {
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                CnpContentProvider.getCountRowsProjection(), null, null, null);
        cursor.moveToFirst();
        final int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static Date getLastChange(final Context context) {
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"), null, null, null);
        cursor.moveToFirst();
        // lastChange is stored in seconds and Date expects milliseconds; for example, 90 becomes
        // 90000 ms.
        final Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }


    public static Date getLastChangeServer(final Context context) {
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                CnpContentProvider.getLastChangeRowsProjection("lastChange"), "changed= 0", null, null);
        cursor.moveToFirst();
        final Date d = new Date(cursor.getLong(0) * 1000);
        cursor.close();
        return d;
    }


    /**
     * Local records get negative ids so that they cannot match positive ids.
     */
    public static long getNextNewId(final Context context) {
        final Cursor cursor = context.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                CnpContentProvider.getLowestIdProjection(DbTimeRecording.PRI_ID), null, null, null);
        cursor.moveToFirst();
        // An empty result gives -1.
        if (cursor.getCount() < 1) return -1;
        long lowestId = cursor.getLong(0);
        cursor.close();
        // If the lowest id is positive or 0, the result is -1; otherwise it is one below that id.
        // For example, 5 gives -1 and -3 gives -4.
        if (lowestId > 0) lowestId = -1;
        else lowestId--;

        return lowestId;
    }


    public static List<TimeRecording> getAll(Context mCtx) {
        final List<TimeRecording> TimeRecordings = new ArrayList<>();

        final Cursor cursor = mCtx.getContentResolver().query(CnpContentProvider.TIME_RECORDING_URI,
                new String[]{"payload"}, null, null, null);

        // No sort order is requested; as in the billing handler, a JSONException on any row ends
        // the loop and keeps only the rows parsed before it.
        if (cursor == null || cursor.getCount() < 1) return TimeRecordings;

        cursor.moveToFirst();
        try {
            do {
                final JSONObject jsonO = new JSONObject(cursor.getString(0));
                CnpLogger.d(LOG_TAG, "TimeRecording json " + jsonO);
                final TimeRecording tp = TimeRecording.parse(jsonO);
                TimeRecordings.add(tp);
            } while (cursor.moveToNext());
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return TimeRecordings;
    }

}
