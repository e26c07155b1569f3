/*
 * Fetches furniture-type rows changed since the newest local change and bulk-inserts them through
 * the content provider in batches, then can read the stored payloads back to gather images.
 * getChanges puts the change time in seconds and a chunk size into request headers and forwards a
 * 200 or 206 body to processResultStream. That method converts each member of the top-level JSON
 * object into a row and reports progress through the callback's started, processed and finished
 * calls. getImageList parses each stored payload as a FurnitureType and merges their image lists.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureCheckTaskSyncer {

    /**
     * Name, log tag, path and content URI match FurnitureCheckSyncer, so log lines and callback
     * names from the two classes are the same.
     */
    public static final String SYNCER_NAME = "FurnitureType";

    private static final String LOG_TAG = "FurnitureTypeSyncer";

    private Context _context;

    final static int DB_CHUNK_SIZE = 200;
    final static long HTML_CHUNK_SIZE = 2000;
    final static String PATH = "/webservice/cnpmobile2/FurnitureTypes";

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // The timestamp is divided by 1000 into seconds; 5999 ms is sent as 5.
        long timestamp = FurnitureTypeHandler.getLastChange(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + timestamp + ") ...");
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(timestamp));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");
        int statusCode = urlConnection.getResponseCode();
        // An absent header counts as 0 rows; a non-numeric one throws NumberFormatException to the
        // caller.
        int rowCount = urlConnection.getHeaderField("Row-Count") == null ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + rowCount);
        // Only 200 and 206 bodies are processed; anything else is logged and nothing is written.
        if (statusCode == 200 || statusCode == 206) {
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int rowCount) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        cb.started(SYNCER_NAME);
        int counter1 = 0;
        int counter2 = 0;

        jsonReader.beginObject();
        ContentValues fc[] = new ContentValues[DB_CHUNK_SIZE];
        try {
            while (jsonReader.hasNext()) {
                jsonReader.nextName();
                // The value is read by the handler, which must consume it fully so the loop lands
                // on the next member name.
                fc[counter1] = FurnitureTypeHandler.toContentValues(jsonReader);
                counter1++;
                // A full buffer of 200 is inserted and replaced; for 430 rows that happens twice,
                // and the final insert writes 30.
                if (counter1 == DB_CHUNK_SIZE) {
                    counter1 = 0;
                    counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_TYPE_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // Progress compares rows stored so far with Row-Count, which may be 0.
                    cb.processed(7, "Syncing Furniture Types", counter2, rowCount);
                    System.gc();
                }
            }
            // make sure we save the remaining content
            counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_TYPE_URI, fc);

            jsonReader.endObject();
            // Only reached once parsing and the final insert succeed.
            cb.finished(SYNCER_NAME, counter2);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown unchecked, so the caller receives a RuntimeException rather than an
            // IOException.
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    public static boolean hasChanges(Context context) {
        return (FurnitureTypeHandler.getChangesCount(context) > 0);
    }

    public static void empty(Context context) {
        // Deletes every furniture-type row, since the selection is null.
        context.getContentResolver().delete(CnpContentProvider.FURNITURE_TYPE_URI, null, null);
    }

    public static List<CnpImage> getImageList(Context context) {
        List<CnpImage> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI, new String[] { "payload" }, null, null, null);
        // An empty cursor is closed at once and the empty list is returned.
        if (cursor.getCount() < 1) {
            cursor.close();
            return list;
        }

        // At least one row is known to exist here, which the do-while needs for its first read.
        cursor.moveToFirst();
        try {
            do {
                // Index 0 is payload, the single projected column.
                JSONObject jo = new JSONObject(cursor.getString(0));
                FurnitureType furnitureType = FurnitureType.parse(jo);
                list.addAll(furnitureType.getImageList());
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            // Any bad payload discards the partial list and yields an empty one.
            return new ArrayList<>();
        } finally {
            // Closes the cursor on the normal path and on the JSON-failure return.
            cursor.close();
        }
        return list;
    }
}
