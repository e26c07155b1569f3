package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutHandler;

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

/**
 * Webservice client for syncing Walkabouts between webserver and mb.
 *
 */
public class WalkaboutSyncer {


    // tag for logging
    private static final String  LOG_TAG       = "WalkaboutSyncer";
    /**
     * Name passed to the callback's started and finished calls and used in the progress text, so
     * it identifies this syncer to whoever listens.
     */
    public  static final String   SYNCER_NAME = "Walkabout";


    // Webservice PATH
    final static String PATH = "/webservice/cnpmobile2/walkabout";

    // How many rows should be requested from server in one chunk
    final static long          HTML_CHUNK_SIZE = 10000;
    // how many rows should be fetched from inputStream in one go
    final static int           DB_CHUNK_SIZE   = 200;

    private Context _context;

    /**
     * Sends local Walkabout changes to the Webserver via POST and processes the returned rows.
     * Without local changes it falls back to getChanges.
     *
     * @param context the current AppContext
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        // All local changes are collected into one JSON object and sent in the body of a single
        // request.
        JSONObject jo = WalkaboutHandler.getChangesAsJson(context);

        // An empty object means there is nothing to upload, so a plain GET is made instead and the
        // method returns.
        if (jo.length()<1){
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }


        // The POST uses the server-side last-change time, while getChanges uses getLastChange;
        // both are converted from milliseconds to seconds.
        long lastChange = WalkaboutHandler.getLastChangeServer(context).getTime()/1000;

        CnpLogger.i(LOG_TAG, "update changes so POST ("  + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        // setDoOutput must be true before getOutputStream is called, or the request body cannot be
        // written.
        urlConnection.setDoOutput(true);

        OutputStream os = urlConnection.getOutputStream();
        // The body is written as UTF-8; it must be flushed and closed before the response is read.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jo.toString());
        writer.flush();
        writer.close();
        os.close();

        urlConnection.connect();

        // Reading the status code completes the request; connect above has no further effect once
        // the output stream has been opened.
        int statusCode = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);

        if( (statusCode != 200) && (statusCode != 206)){
            // get error info and log
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }
        else {
            // Row-Count is read only on success; if it is missing or not a number the total stays
            // 0 here, whereas getChanges throws for a value that is not a number.
            int rowCount = 0;
            try {
                rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch ( NumberFormatException ignore) {
                }
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        }

    }

    /**
     * Get Changes for Walkabouts from Webserver.
     * This method is chunking itself via iterating the result stream with a limit and write to db in chunks.
     *
     * @param context the current AppContext
     */
    static void getChanges(Context context, ProcessCallback cb) throws IOException {

        // Converts the stored last-change date from milliseconds to whole seconds, e.g.
        // 1700000000123 ms becomes 1700000000, for the Partial-Last-Change header.
        long lastChange = WalkaboutHandler.getLastChange(context).getTime()/1000;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context)+ PATH);

        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        // A missing Row-Count header counts as zero rows; a value that is not a number throws
        // NumberFormatException.
        int rowCount   = urlConnection.getHeaderField("Row-Count")==null?0:Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + rowCount);

        // Both 200 and 206 carry rows to store; any other status is only logged, and no exception
        // is thrown.
        if( (statusCode != 200) && (statusCode != 206)){
            // get error info and log
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
        else {
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        }
    }

    /**
     *  Iterates the result input stream from webservice and process it via JsonReader.
     *  For every row to sync toContentValues is called to create a ContentValues object.
     *  All ContentValues objects are collected and send to ContentProvider via BulkInsert if the chunk size is reached and after loop for pending data.
     *  This implementation makes use of streaming to reduce memory pressure.
     *
     * @param context  the current AppContext
     * @param is       the InputStram from HttpRequest
     */
    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int maxRows) throws IOException {

        CnpLogger.i(LOG_TAG, "processResultStream");
        // The body must be one JSON object whose names are row ids and whose values are the rows.
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        cb.started(SYNCER_NAME);
        int index = 0;
        int syncFullCount = 0;

        reader.beginObject();

        try {
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (reader.hasNext()){
                String id = reader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + syncFullCount + "|" + index +": " + id);
                // toContentValues must consume exactly one value so that the next nextName call
                // lands on the following row id.
                fc[index] = WalkaboutHandler.toContentValues(reader);
                index++;

                // When the array is full it is written at once; 450 rows are written as 200, 200,
                // then 50 in the pending insert after the loop.
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    syncFullCount += context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // Progress is reported only after each full chunk of 200, so responses with
                    // fewer rows report no progress before finished.
                    cb.processed(41, "Syncing "+SYNCER_NAME+"Types", syncFullCount, maxRows);
                    System.gc();
                }
            }

            // pending
            syncFullCount += context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_URI, fc);

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse or insert failure is thrown again as an unchecked exception; finished is
            // never called and chunks already inserted stay in the database.
            throw new RuntimeException("Json Parse and write to db failed: "+e.getMessage());
        }

        reader.endObject();

        cb.finished(SYNCER_NAME, syncFullCount);
        CnpLogger.i(LOG_TAG, "processResultStream 2");

    }




    /**
     * Always reports no local changes, even though syncChanges can upload them.
     */
    public static boolean hasChanges(Context context) {
        return false;
    }

    /**
     * Deletes every row behind this URI without a selection.
     */
    public static void empty(Context c) {
        c.getContentResolver().delete(CnpContentProvider.WALKABOUT_URI, null, null);
    }

}
