/*
 * Keeps the local walkabout-assign table in step with the server endpoint at PATH. syncChanges
 * asks WalkaboutAssignHandler for local changes. If there are any, it POSTs them as JSON; if not,
 * it falls through to getChanges, which sends a GET. Both requests carry the last-change time in
 * seconds and a chunk size as headers. On status 200 or 206 they pass the response body to
 * processResultStream, which streams the returned JSON object into the content provider in batches
 * and reports progress through the ProcessCallback.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutAssignHandler;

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

public class WalkaboutAssignSyncer {
    public static final String SYNCER_NAME = "WalkaboutAssign";

    private static final String LOG_TAG = "WalkaboutAssignSyncer";
    /**
     * Sent to the server as the Partial-Chunk-Size header; nothing in this class reads data in
     * chunks of this size.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    /**
     * Rows buffered per bulkInsert call; also the length of the ContentValues array in
     * processResultStream.
     */
    static final int DB_CHUNK_SIZE = 200;

    static final String PATH = "/webservice/cnpmobile2/walkaboutAssign";

    private Context _context;

    /**
     * No selection is given, so the provider is asked to remove every walkabout-assign row.
     */
    public static void empty(Context context) {
        context.getContentResolver().delete(CnpContentProvider.WALKABOUT_ASSIGN_URI, null, null);
    }

    static void syncChanges(Context c, ProcessCallback cb) throws IOException {
        String urlString = PreferencesStore.getServerUrl(c) + PATH;
        URL url = new URL(urlString);
        JSONObject jo = WalkaboutAssignHandler.getChangesAsJson(c);

        // An empty JSON object means there is nothing local to upload, so the GET path runs
        // instead and no POST is sent.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(c, cb);
            return;
        }


        // Milliseconds are truncated to whole seconds, e.g. 5999 ms becomes 5. This path uses the
        // server-side timestamp, while getChanges uses getLastChange.
        long lastChange = WalkaboutAssignHandler.getLastChangeServer(c).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The body must be written and the streams closed before connect and getResponseCode,
        // which send the request and wait for the reply.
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

        // Only 200 and 206 reach the database; any other status is logged, and the method returns
        // without throwing.
        if (statusCode == 200 || statusCode == 206 ) {
            int sum = 0;
            try {
                // parseInt(null) also throws NumberFormatException, so a missing header and a
                // non-numeric one both leave sum at 0; sum only feeds progress reporting.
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
        long lastChange = WalkaboutAssignHandler.getLastChange(c).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(c) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        // A null Row-Count header gives a total of 0; otherwise the header text is parsed as the
        // expected row total.
        int sum = (urlConnection.getHeaderField("Row-Count") == null) ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));

        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

        if (statusCode == 200 || statusCode == 206) {
            processResultStream(c, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }


    /**
     * Expects one top-level JSON object whose keys are logged and whose values are records.
     * WalkaboutAssignHandler must consume exactly one value per call, so that the reader lands on
     * the next key.
     */
    static void processResultStream(Context c, InputStream stream, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");

        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream));
        // started fires before parsing begins, so an exception further on leaves the callback
        // without a matching finished call.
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

                fc[index] = WalkaboutAssignHandler.toContentValues(jsonReader);


                // When the buffer fills, the batch is inserted, counter grows by the count
                // bulkInsert returns, and a fresh array replaces the full one. With 450 records,
                // progress is reported at 200 and 400, and the last 50 go in after the loop.
                if (++index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_ASSIGN_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(43, "Syncing WalkaboutTypes", counter, sum);
                    System.gc();
                }
            }
            // Inserts the last, partly filled batch, so counter holds the total that is passed to
            // finished.
            counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_ASSIGN_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);

            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        }
    }

    /**
     * Always returns false. syncChanges does not use this; it checks whether the handler's change
     * JSON is empty.
     */
    public static boolean hasChanges(Context context) {
        return false;
    }
}
