/*
 * Keeps the check-tree setup table in step with the WpCheckTreeSetup endpoint. syncChanges posts
 * the pending changes from CheckTreeSetupHandler, or delegates to getChanges for a GET when none
 * are pending. Either request carries the CnpWebserviceHeader headers and the last server change
 * in seconds. A 200 or 206 reply is streamed by processResultStream into CHECKTREE_SETUP_URI in
 * batches, while the ProcessCallback receives started, progress and finished events. getImageList
 * always returns an empty list, so this table contributes no images.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.CheckTreeSetupHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTreeSetupSyncer {


    /**
     * Tag used on every log line from this class.
     */
    private static final String LOG_TAG = "WpCheckTreeSetup";
    public static final String SYNCER_NAME = "CheckTreeSetup";

    final static String PATH = "/webservice/cnpmobile2/WpCheckTreeSetup";
    /**
     * Rows collected per bulkInsert; 500 values are held before each write.
     */
    final static int DB_CHUNK_SIZE = 500;
    final static long HTML_CHUNK_SIZE = 2000;

    static void syncChanges(Context context, ProcessCallback callback) throws IOException {
        // prepare HTTP call
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        // length counts top-level keys, so an object with no keys sends the call to getChanges.
        JSONObject jsonChanges = CheckTreeSetupHandler.getChangesAsJson(context);

        if (jsonChanges.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, callback);
            return;
        }
        // The handler's milliseconds are divided by 1000 with truncation, so 9,999 ms gives 9, and
        // the result is sent as Partial-Last-Change.
        long lastChange = CheckTreeSetupHandler.getLastChangeServer(context).getTime() / 1000L;
        CnpLogger.i(LOG_TAG, "update changes so POST ("+lastChange+")...");

        // HTTP Call
        HttpURLConnection urlConnection;
        int responseCode = -1;
        urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        // The chunk size travels only as this header value.
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        // This call opens the connection, so it has to follow every setRequestProperty and
        // setRequestMethod above.
        OutputStream outputStream = urlConnection.getOutputStream();

        // write changes body
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(jsonChanges.toString());
        writer.flush();
        writer.close();
        // Closing the stream ends the request body before the status is read.
        outputStream.close();

        // start HTTP request
        urlConnection.connect();

        // Processing the response
        responseCode = urlConnection.getResponseCode();
        CnpLogger.i(LOG_TAG, "syncChanges result ..." + responseCode);

        //if the response code is success
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            int totalRowCount = 0;
            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric header,
                // so an absent Row-Count leaves 0 as the progress total.
                totalRowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
                // do nothing
            }
            processResultStream(context, urlConnection.getInputStream(), callback, totalRowCount);
        } else {
            // fail !
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
            // Non-success statuses are only logged, and the callback hears nothing from this
            // syncer.
            return;
        }

    }

    static void getChanges(Context context, ProcessCallback callback) throws IOException {
        // The same seconds value used by syncChanges, taken from getLastChangeServer.
        long lastChange = CheckTreeSetupHandler.getLastChangeServer(context).getTime() / 1000L;
        int responseCode;

        // prepare HTTP call
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        // set proper headers
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        // HTTP call
        responseCode =  urlConnection.getResponseCode();
        CnpLogger.i(LOG_TAG, "getChanges result ..." + responseCode);

        // Mirrors syncChanges: only 200 and 206 reach the parser, and the row count falls back to
        // 0.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            int totalRowCount = 0;

            try {
                totalRowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
                // do nothing
            }

            processResultStream(context, urlConnection.getInputStream(), callback, totalRowCount);
        } else {
            // fail !
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    private static String readStream(InputStream stream) throws IOException
    {
        StringBuilder sb = new StringBuilder();

        BufferedReader r = new BufferedReader(new InputStreamReader(stream), 1000);
        for (String line = r.readLine(); line != null; line =r.readLine()){
            sb.append(line);
        }
        stream.close();
        return sb.toString();
    }


    /**
     * Parses a top-level JSON object whose values each map to one row through
     * CheckTreeSetupHandler.toContentValues, writing full batches of DB_CHUNK_SIZE and then the
     * remainder. counter is the running sum of the bulkInsert results, and callback.finished
     * receives it.
     */
    static void processResultStream(Context context, InputStream inputStream, ProcessCallback callback, int totalRowCount) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");

        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        int counter = 0;

        callback.started(SYNCER_NAME);
        jsonReader.beginObject();

        try{
            ContentValues valueMap[] = new ContentValues[DB_CHUNK_SIZE];
            int dbChunkSel = 0;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Logs each member name with the running insert count and the slot it fills; if
                // the first batch reported 500, the fourth value after it logs as "got Object
                // 500|3".
                CnpLogger.i(LOG_TAG, "got Object "+counter+"|"+dbChunkSel+": "+name);

                valueMap[dbChunkSel] = CheckTreeSetupHandler.toContentValues(jsonReader);

                dbChunkSel++;
                // Filling the 500th slot triggers the write, resets the slot index and reports
                // progress with the updated counter against totalRowCount.
                if(dbChunkSel == DB_CHUNK_SIZE) {
                    dbChunkSel = 0;
                    // bulkInsert
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.CHECKTREE_SETUP_URI, valueMap);

                    // A new array replaces the written one so that its ContentValues can be
                    // collected.
                    valueMap = new ContentValues[DB_CHUNK_SIZE];

                    callback.processed(8, "Syncing CheckTree Setup", counter, totalRowCount);
                    System.gc();
                }
            }
            // write rest to db
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.CHECKTREE_SETUP_URI, valueMap);

            // Consumes the end of the top-level object once the last batch is stored.
            jsonReader.endObject();

            callback.finished(SYNCER_NAME, counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished "+counter);



        } catch (JSONException e) {
            e.printStackTrace();
            // JSON conversion failures surface as an unchecked exception, and batches inserted
            // earlier are left in place.
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    /**
     * A pending-change count of at least one means true.
     */
    public static boolean hasChanges(Context context) {
        if (CheckTreeSetupHandler.getChangesCount(context) < 1)
            return false;
        return true;
    }

    public static void empty(Context context) {
        // No selection is passed, so the delete covers all rows under this URI.
        context.getContentResolver().delete(CnpContentProvider.CHECKTREE_SETUP_URI, null, null);
    }

    public static List<CnpImage> getImageList(Context context) {
        // Always returns a new empty list, so callers that combine image lists get nothing from
        // this table.
        return new ArrayList<>();
    }
}
