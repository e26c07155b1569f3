/*
 * Synchronises walkabout check answers with the server endpoint at PATH, both ways. syncChanges
 * collects local edits from WalkaboutCheckAnswerHandler. When that JSON object is empty, it
 * delegates to getChanges, which only downloads. Otherwise it uploads the edits by POST and reads
 * back the server's reply. Either way, a 200 or 206 response is streamed by processResultStream
 * into WALKABOUT_CHECK_ANSWER_URI in batches of DB_CHUNK_SIZE, with started, processed and
 * finished calls on the ProcessCallback around the work.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckAnswerHandler;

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

public class WalkaboutCheckAnswerSyncer {
    public static final String SYNCER_NAME = "WalkaboutCheckAnswer";

    private static final String LOG_TAG = "WalkaCheckAnswerSyncer";
    /**
     * Only ever sent as the Partial-Chunk-Size request header.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    /**
     * Batch size for bulkInsert and the length of each ContentValues buffer.
     */
    static final int DB_CHUNK_SIZE = 200;

    static final String PATH = "/webservice/cnpmobile2/walkaboutCheckAnswer";

    private Context _context;

    /**
     * Asks the provider to delete every check-answer row, because the selection and its arguments
     * are null.
     */
    public static void empty(Context context) {
        context.getContentResolver().delete(CnpContentProvider.WALKABOUT_CHECK_ANSWER_URI, null, null);
    }

    static void syncChanges(Context c, ProcessCallback cb) throws IOException {
        String urlString = PreferencesStore.getServerUrl(c) + PATH;
        URL url = new URL(urlString);
        JSONObject jo = WalkaboutCheckAnswerHandler.getChangesAsJson(c);

        // With no local edits there is nothing to POST, so only the download runs and this method
        // returns straight after it.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(c, cb);
            return;
        }


        // Date milliseconds divided by 1000 give the seconds value sent in Partial-Last-Change,
        // e.g. 12345 ms becomes 12. The upload uses getLastChangeServer, while the plain download
        // uses getLastChange.
        long lastChange = WalkaboutCheckAnswerHandler.getLastChangeServer(c).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The JSON is written as UTF-8, and both writer and stream are closed before the
        // connection is completed and the status is read.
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

        // A 206 is processed exactly like a 200. Other codes are logged with the response content,
        // and no exception is raised.
        if (statusCode == 200 || statusCode == 206 ) {
            int sum = 0;
            try {
                // A null header also ends in NumberFormatException, so an absent or malformed
                // Row-Count gives 0 and only affects the progress total.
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
        long lastChange = WalkaboutCheckAnswerHandler.getLastChange(c).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(c) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        // The header is read twice. If it is absent the total is 0; otherwise its text is parsed
        // as an int.
        int sum = (urlConnection.getHeaderField("Row-Count") == null) ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));

        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

        if (statusCode == 200 || statusCode == 206) {
            processResultStream(c, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }


    /**
     * Reads a single JSON object key by key. Each value is converted by
     * WalkaboutCheckAnswerHandler, which must consume that whole value before the next hasNext
     * check.
     */
    static void processResultStream(Context c, InputStream stream, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");

        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream));
        // The callback is told the sync has started before the object is opened, so a malformed
        // body still produces a started call.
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

                fc[index] = WalkaboutCheckAnswerHandler.toContentValues(jsonReader);


                // At 200 buffered rows, the batch goes to bulkInsert and the array is replaced,
                // then progress is reported as rows inserted against the Row-Count total. For
                // example, 250 records give one progress call at 200, and the other 50 are
                // inserted after the loop.
                if (++index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_ANSWER_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(45, "Syncing WalkaboutTypes", counter, sum);
                    System.gc();
                }
            }
            // Flushes whatever the final batch holds; counter, now the sum of all bulkInsert
            // results, goes to finished.
            counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_ANSWER_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);

            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        }
    }

    /**
     * Fixed at false regardless of local data; syncChanges makes its own decision from the
     * handler's JSON.
     */
    public static boolean hasChanges(Context context) {
        return false;
    }
}
