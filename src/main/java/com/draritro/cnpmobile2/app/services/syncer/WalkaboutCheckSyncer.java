/*
 * Exchanges walkabout check records with the server at PATH. syncChanges first gets pending local
 * edits as JSON from WalkaboutCheckHandler. An empty result sends control to getChanges for a
 * plain GET; otherwise the edits are POSTed. Each request sends the last-change time in seconds
 * and a chunk size as headers. A 200 or 206 reply goes to processResultStream, which parses the
 * JSON object record by record, inserts rows into WALKABOUT_CHECK_URI in batches of DB_CHUNK_SIZE,
 * and reports progress through the ProcessCallback.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckHandler;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkaboutCheckSyncer {
    public static final String SYNCER_NAME = "WalkaboutCheck";

    private static final String LOG_TAG = "WalkaboutCheckSyncer";
    /**
     * Passed to the server in the Partial-Chunk-Size header only.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    /**
     * How many parsed rows are collected before each bulkInsert.
     */
    static final int DB_CHUNK_SIZE = 200;

    static final String PATH = "/webservice/cnpmobile2/walkaboutCheck";

    private Context _context;

    /**
     * Null selection arguments ask the provider to clear the whole walkabout check table.
     */
    public static void empty(Context context) {
        context.getContentResolver().delete(CnpContentProvider.WALKABOUT_CHECK_URI, null, null);
    }

    static void syncChanges(Context c, ProcessCallback cb) throws IOException {
        String urlString = PreferencesStore.getServerUrl(c) + PATH;
        URL url = new URL(urlString);
        JSONObject jo = WalkaboutCheckHandler.getChangesAsJson(c);

        // If the change object has no keys, the POST is skipped and the GET-only download is run
        // instead.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(c, cb);
            return;
        }


        // The server timestamp is sent in whole seconds: 7001 ms becomes 7. getChanges instead
        // uses getLastChange.
        long lastChange = WalkaboutCheckHandler.getLastChangeServer(c).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The request body has to be fully written and closed before connect and getResponseCode
        // send it and read the status.
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jo.toString());
        writer.flush();
        writer.close();
        os.close();

        urlConnection.connect();

        int statusCode = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);

        // Both 200 and 206 carry rows to store; any other status is just logged and the method
        // returns normally.
        if (statusCode == 200 || statusCode == 206 ) {
            int sum = 0;
            try {
                // A missing header reaches parseInt as null and throws NumberFormatException, so
                // sum falls back to 0, as it does for non-numeric text.
                sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
                sum = 0;
            }

            processResultStream(c, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }

    }

    static void getChanges(Context c, ProcessCallback cb) throws IOException {
        long lastChange = WalkaboutCheckHandler.getLastChange(c).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(c) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        // When no Row-Count header is present, the progress total is 0; otherwise the header text
        // is parsed as an int.
        int sum = (urlConnection.getHeaderField("Row-Count") == null) ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));

        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

        if (statusCode == 200 || statusCode == 206) {
            processResultStream(c, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }


    /**
     * The body must be one JSON object whose values are check records. WalkaboutCheckHandler reads
     * each value in place, leaving the reader at the next key or the closing brace.
     */
    static void processResultStream(Context c, InputStream stream, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");

        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream));
        // started is signalled before parsing; if parsing fails later, finished is never called.
        cb.started(SYNCER_NAME);
        String name = "";
        jsonReader.beginObject();

        int counter = 0;
        int index = 0;

        try {
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];

            while (jsonReader.hasNext()) {
                name = jsonReader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + name);

                fc[index] = WalkaboutCheckHandler.toContentValues(jsonReader);


                // A full buffer of 200 is inserted, counter adds the number bulkInsert reports,
                // and a new array is allocated before progress is sent. With 600 records, progress
                // fires at 200, 400 and 600, and the final insert after the loop adds nothing more
                // to the count from the records already stored.
                if (++index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(44, "Syncing WalkaboutChecks", counter, sum);
                    System.gc();
                }
            }
            // Stores the rows still buffered from the last partial batch before the object is
            // closed and finished gets the total.
            counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);

            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        }
    }

    /**
     * Returns false without looking at any data; syncChanges checks for changes itself.
     */
    public static boolean hasChanges(Context context) {
        return false;
    }
}
