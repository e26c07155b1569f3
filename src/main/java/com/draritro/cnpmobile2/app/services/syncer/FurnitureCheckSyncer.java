/*
 * Downloads furniture-type rows changed since the newest local change, stores them through the
 * content provider in batches, and collects image references from the stored rows. getChanges
 * builds the request with the change time in seconds and a chunk-size header, then hands a 200 or
 * 206 body to processResultStream, which drives the callback through started, processed and
 * finished. getImageList reads the payload column back, parses each row as a FurnitureType and
 * merges their image lists.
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

public class FurnitureCheckSyncer {

    /**
     * Passed to the callback's started and finished to identify this run.
     */
    public static final String SYNCER_NAME = "FurnitureType";

    private static final String LOG_TAG = "FurnitureTypeSyncer";

    private Context _context;

    final static int DB_CHUNK_SIZE = 200;
    final static long HTML_CHUNK_SIZE = 2000;
    final static String PATH = "/webservice/cnpmobile2/FurnitureTypes";

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // The change time is sent in whole seconds, so 5999 ms becomes 5.
        long timestamp = FurnitureTypeHandler.getLastChange(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + timestamp + ") ...");
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(timestamp));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");
        int statusCode = urlConnection.getResponseCode();
        // A null header yields 0; a non-numeric value throws NumberFormatException.
        int rowCount = urlConnection.getHeaderField("Row-Count") == null ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + rowCount);
        // Other statuses only log the content, and nothing is stored.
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
                // The handler turns each member value into one row and has to read the value fully
                // before the next hasNext.
                fc[counter1] = FurnitureTypeHandler.toContentValues(jsonReader);
                counter1++;
                // With 430 rows the buffer is inserted at 200 and at 400; the insert after the
                // loop covers the last 30.
                if (counter1 == DB_CHUNK_SIZE) {
                    counter1 = 0;
                    counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_TYPE_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // Reports rows stored so far against Row-Count, which is 0 if the header was
                    // missing.
                    cb.processed(7, "Syncing Furniture Types", counter2, rowCount);
                    System.gc();
                }
            }
            // make sure we save the remaining content
            counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_TYPE_URI, fc);

            jsonReader.endObject();
            // Reached only once the whole object and the last batch are done.
            cb.finished(SYNCER_NAME, counter2);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            e.printStackTrace();
            // JSON errors leave as a RuntimeException, not as an IOException.
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    public static boolean hasChanges(Context context) {
        return (FurnitureTypeHandler.getChangesCount(context) > 0);
    }

    public static void empty(Context context) {
        // A null selection deletes all furniture-type rows.
        context.getContentResolver().delete(CnpContentProvider.FURNITURE_TYPE_URI, null, null);
    }

    public static List<CnpImage> getImageList(Context context) {
        List<CnpImage> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_TYPE_URI, new String[] { "payload" }, null, null, null);
        // With no rows the cursor is closed and an empty list is returned before moveToFirst is
        // called.
        if (cursor.getCount() < 1) {
            cursor.close();
            return list;
        }

        // The count check above means a first row exists, so the do-while reads it before
        // advancing.
        cursor.moveToFirst();
        try {
            do {
                // Column 0 is payload, the only column requested.
                JSONObject jo = new JSONObject(cursor.getString(0));
                FurnitureType furnitureType = FurnitureType.parse(jo);
                // Each type contributes all of its images, so the list can hold entries from many
                // rows.
                list.addAll(furnitureType.getImageList());
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            // A single unparseable payload discards the images already collected and returns an
            // empty list.
            return new ArrayList<>();
        } finally {
            // Runs on both return paths, including the JSON-failure return.
            cursor.close();
        }
        return list;
    }
}
