/*
 * Maps time-recording billing entries between server JSON, content-provider rows and parsed
 * TimeRecordingBilling objects. toContentValues flattens one streamed JSON object into filterable
 * columns and keeps the whole object in "payload". The query methods read back only that payload
 * column and parse it again. Entries form two levels: active master entries (isMaster = 1) and
 * active child entries linked to a master through parentId. The map and pair helpers turn either
 * level into id-to-name choices, and the child helpers can add a "---" placeholder under id 0.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.TimeRecordingBilling;
import com.draritro.cnpmobile2.app.utils.JsonHelper;
import com.draritro.cnpmobile2.app.utils.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeRecordingBillingHandler {
    public static ContentValues toContentValues(JsonReader in) throws IOException, JSONException {
        ContentValues values = new ContentValues();
        final JSONObject payload = JsonHelper.readJSONObject(in);

        // getInt and getString throw JSONException when a key is missing, so id, isMaster, active,
        // parent and name are all required; the JSON key "parent" is stored in the column
        // parentId.
        values.put("id", payload.getInt("id"));
        values.put("isMaster", payload.getInt("isMaster"));
        values.put("active", payload.getInt("active"));
        values.put("parentId", payload.getInt("parent"));
        values.put("name", payload.getString("name"));
        // The full JSON is kept so that readers can rebuild the object from this one column
        // without using the flat columns.
        values.put("payload", payload.toString());

        return values;
    }

    public static TimeRecordingBilling fromJson(final String string) throws JSONException {
        return TimeRecordingBilling.parse(new JSONObject(string));
    }

    public static TimeRecordingBilling fromCursor(final Cursor cursor) throws JSONException {
        // Reads column index 1, so the caller's projection must put the payload JSON in the second
        // position.
        return fromJson(cursor.getString(1));
    }

    public static int getChangesCount(final Context mCtx) {
        return 0;
    }

    public static int getCount(final Context mCtx) {
        // The count projection returns a single row whose first column holds the number of rows.
        final Cursor cursor = mCtx.getContentResolver().query(CnpContentProvider.TIME_RECORDING_BILLING_URI,
                CnpContentProvider.getCountRowsProjection(), null, null, null);
        cursor.moveToFirst();
        final int res = cursor.getInt(0);
        cursor.close();
        return res;
    }

    public static List<TimeRecordingBilling> getAll(final Context mCtx) {
        final List<TimeRecordingBilling> timeRecordingBillings = new ArrayList<>();
        final Cursor cursor = mCtx.getContentResolver().query(CnpContentProvider.TIME_RECORDING_BILLING_URI,
                        new String[]{"payload"}, null,
                        null, "name ASC");

        // A null or empty cursor gives an empty list rather than an error.
        if (cursor == null || cursor.getCount() < 1) return timeRecordingBillings;

        cursor.moveToFirst();
        // A JSONException on any row ends the loop. Entries parsed before it stay in the list, and
        // the rows after it are dropped.
        try {
            do {
                final JSONObject jsonO = new JSONObject(cursor.getString(0));
                final TimeRecordingBilling tp = TimeRecordingBilling.parse(jsonO);
                timeRecordingBillings.add(tp);
            } while (cursor.moveToNext());
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return timeRecordingBillings;
    }


    public static List<TimeRecordingBilling> getMasterList(final Context mCtx) {
        final List<TimeRecordingBilling> timeRecordingBillings = new ArrayList<>();
        final Cursor cursor = mCtx.getContentResolver().query(CnpContentProvider.TIME_RECORDING_BILLING_URI,
                new String[]{"payload"}, "active = 1 AND isMaster = 1",
                null, "name ASC");

        if (cursor == null || cursor.getCount() < 1) return timeRecordingBillings;

        cursor.moveToFirst();
        try {
            do {
                final JSONObject jsonO = new JSONObject(cursor.getString(0));
                final TimeRecordingBilling tp = TimeRecordingBilling.parse(jsonO);
                timeRecordingBillings.add(tp);
            } while (cursor.moveToNext());
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return timeRecordingBillings;
    }

    public static String getNameById(final Context mCtx, final int trbId1) {

        // The row is addressed by adding the id as a path segment; for example, id 42 gives the
        // billing URI followed by "/42".
        final Uri uri = CnpContentProvider.TIME_RECORDING_BILLING_URI.buildUpon().appendPath(trbId1 + "").build();
        final Cursor cursor = mCtx.getContentResolver().query(uri,
                new String[]{"payload"}, null,
                null, null);

        // An empty string is returned both when no row matches and when the payload cannot be
        // parsed.
        if (cursor == null || cursor.getCount() < 1) return "";

        cursor.moveToFirst();
        try {
            final JSONObject jsonO = new JSONObject(cursor.getString(0));
            final TimeRecordingBilling tp = TimeRecordingBilling.parse(jsonO);
            return tp.name;
        } catch (final JSONException e) {
            return "";
        } finally {
            cursor.close();
        }
    }

    public static List<TimeRecordingBilling> getBillingList(final Context mCtx, final long parent) {
        final List<TimeRecordingBilling> timeRecordingBillings = new ArrayList<>();
        final Cursor cursor = mCtx.getContentResolver().query(CnpContentProvider.TIME_RECORDING_BILLING_URI,
                new String[]{"payload"},
                "active = 1 AND isMaster = 0 AND parentId = ? ",
                new String[]{parent + ""}, "name ASC");

        if (cursor == null || cursor.getCount() < 1) return timeRecordingBillings;

        cursor.moveToFirst();
        try {
            do {
                final JSONObject jsonO = new JSONObject(cursor.getString(0));
                final TimeRecordingBilling tp = TimeRecordingBilling.parse(jsonO);
                timeRecordingBillings.add(tp);
            } while (cursor.moveToNext());
        } catch (final JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return timeRecordingBillings;
    }


    public static Map<Long, String> getMasterStringMap(final Context context) {
        // A HashMap does not keep the name order of the query; the pair-list variants keep it.
        final Map<Long, String> masterStringList = new HashMap<>();
        final List<TimeRecordingBilling> masterList = getMasterList(context);
        for (final TimeRecordingBilling trb : masterList) {
            CnpLogger.e("DEBUG", "billing entry " + trb.name);
            // The id is widened to long for the key; two entries with the same id would keep only
            // the later name.
            masterStringList.put((long) trb.id, trb.name);
        }
        return masterStringList;
    }

    public static Map<Long, String> getBillingStringMap(final Context context, final long parent, final boolean addEmpty) {
        final Map<Long, String> masterStringList = new HashMap<Long, String>();
        // The placeholder is added first, so a real entry with id 0 would replace its name.
        if (addEmpty) masterStringList.put(0L, "---");
        final List<TimeRecordingBilling> masterList = getBillingList(context, parent);
        for (final TimeRecordingBilling trb : masterList) {
            CnpLogger.e("DEBUG", "billing entry " + trb.name);
            masterStringList.put((long) trb.id, trb.name);
        }
        return masterStringList;
    }

    public static List<Pair<Long, String>> getMasterStringPairList(final Context context) {
        final List<Pair<Long, String>> masterStringList = new ArrayList<>();
        final List<TimeRecordingBilling> masterList = getMasterList(context);
        for (final TimeRecordingBilling trb : masterList) {
            CnpLogger.e("DEBUG", "billing entry " + trb.name);
            masterStringList.add(new Pair<Long, String>((long) trb.id, trb.name));
        }
        return masterStringList;
    }

    public static List<Pair<Long, String>> getBillingStringPairList(final Context context, final long parent, final boolean addEmpty) {
        final List<Pair<Long, String>> masterStringList = new ArrayList<>();
        // The placeholder goes at the front of the list, ahead of the name-sorted entries.
        if (addEmpty) masterStringList.add(new Pair<Long, String>(0L, "---"));
        final List<TimeRecordingBilling> masterList = getBillingList(context, parent);
        for (final TimeRecordingBilling trb : masterList) {
            CnpLogger.e("DEBUG", "billing entry " + trb.name);
            masterStringList.add(new Pair<Long, String>((long) trb.id, trb.name));
        }
        return masterStringList;
    }

}
