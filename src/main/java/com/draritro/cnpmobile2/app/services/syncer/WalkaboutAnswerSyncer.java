/*
 * Synchronizes walkabout answers with the server. syncChanges gets the local changes as JSON from
 * WalkaboutAnswerHandler. If there are none it only GETs, using the locally stored last-change
 * time. Otherwise it POSTs the changes, sending the last server change time. A 200 or 206 response
 * on either path is streamed into processResultStream, which logs each member name, converts its
 * value with the handler and bulk-inserts rows 200 at a time with progress callbacks. hasChanges
 * never reports local changes, and empty clears the whole table.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutAnswerHandler;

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

public class WalkaboutAnswerSyncer {

    public static final String SYNCER_NAME = "WalkaboutAnswer";

    static final String PATH = "/webservice/cnpmobile2/walkaboutAnswer";
    /**
     * Rows per bulkInsert. For 430 answers, two full inserts of 200 run in the loop and the
     * remaining 30 are inserted after it.
     */
    static final int DB_CHUNK_SIZE = 200;
    /**
     * Sent as Partial-Chunk-Size; here it is 10000 rather than the 2000 used by the other syncers.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    private static final String LOG_TAG = "WalkaboutAnswerSyncer";
    private Context _context;

    /*
        post local changes to the server, or only get the server changes
        when there are no local changes

        @param context
            android context
     */

    static void syncChanges(Context context, final ProcessCallback callback) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        // Collecting the changes first decides between the POST path and a plain GET.
        JSONObject jsonChanges = WalkaboutAnswerHandler.getChangesAsJson(context);

        // No members in the JSON object means no local edits, so the method delegates to
        // getChanges and returns.
        if (jsonChanges.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, callback);
            return;
        }

        // The server change time is converted from milliseconds to whole seconds; 1600000000999 ms
        // is sent as 1600000000.
        long lastChangeServer = WalkaboutAnswerHandler.getLastChangeServer(context).getTime()/1000;

        CnpLogger.i(LOG_TAG, "update changes so POST ("+lastChangeServer+")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        // Request properties must be set before getOutputStream, because that call opens the
        // connection.
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChangeServer));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The body is the changes object encoded as UTF-8. Writer and stream are closed before the
        // response code is read, so the body is fully sent first.
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonChanges.toString());
        writer.flush();
        writer.close();
        os.close();

        // The connection was already opened by getOutputStream, so connect adds nothing here.
        urlConnection.connect();

        int httpResult = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "syncChanges result ..." +httpResult);

        if (httpResult == HttpURLConnection.HTTP_OK || httpResult == HttpURLConnection.HTTP_PARTIAL) {
            int rowCount = 0;
            try {
                // A missing or non-numeric Row-Count falls back to 0 through the catch below;
                // rowCount only affects progress totals.
                rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            }
            catch(NumberFormatException e) {
                // missing or invalid header, row count stays 0
            }

            processResultStream(context, urlConnection.getInputStream(), callback, rowCount);


        } else {
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }

    }

    static void getChanges(Context context, final ProcessCallback callback) throws IOException {
        // The local last-change time is used for the incremental GET and is sent in seconds.
        long lastChangeLocal = WalkaboutAnswerHandler.getLastChange(context).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "getChanges start ("+lastChangeLocal+") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChangeLocal));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int httpResult = urlConnection.getResponseCode();
        int rowCount = 0;

        //get amount of rows to compare and sync
        if (urlConnection.getHeaderField("Row-Count") != null) {
            // A missing header leaves 0; a non-numeric value is not caught here.
            rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        }

        CnpLogger.i(LOG_TAG, "getChanges result ..." +httpResult + " -- "+rowCount);
        if (httpResult == HttpURLConnection.HTTP_OK || httpResult == HttpURLConnection.HTTP_PARTIAL) {
            processResultStream(context, urlConnection.getInputStream(), callback, rowCount);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    static void processResultStream(Context context, InputStream input, final ProcessCallback callback,
                                    int rowCount) throws IOException{
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader reader = new JsonReader(new InputStreamReader(input));
        callback.started("WalkaboutAnswer");
        int insertCount = 0;
        // The response has to be a JSON object of member-to-answer pairs; any other shape fails
        // here before any insert.
        reader.beginObject();
        int counter = 0;
        try {

            String name;
            ContentValues[] cvA = new ContentValues[DB_CHUNK_SIZE];
            //Chunking the json object
            while (reader.hasNext()) {
                // Unlike the other syncers, the member name is kept so it can be logged with the
                // running totals.
                name = reader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + insertCount + "|" + counter + ": " + name);

                cvA[counter] = WalkaboutAnswerHandler.toContentValues(reader);


                // After 200 answers the chunk is inserted, counter returns to 0, progress is
                // reported, and a new array is used.
                if (++counter == DB_CHUNK_SIZE) {
                    counter = 0;
                    int result = context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_ANSWER_URI, cvA);
                    insertCount += result;
                    cvA = new ContentValues[DB_CHUNK_SIZE];
                    callback.processed(42, "Syncing WalkaboutTypes", insertCount, rowCount);
                    System.gc();
                }
            }

            // Stores the answers collected after the last full chunk.
            int result = context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_ANSWER_URI, cvA);
            insertCount += result;

            reader.endObject();
            callback.finished("WalkaboutAnswer", insertCount);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            e.printStackTrace();
            // The message from the parse error is appended so the cause shows in the thrown
            // exception.
            throw new RuntimeException("Json Parse and write to db failed: " +e.getMessage());
        }

    }

    /*
        local changes are not checked for this content, so this always returns false
        @param context
            android context

        @return boolean
            always false
     */

    public static boolean hasChanges(Context context) {
        return false;
    }

    /*
       deletes all entries in this content

       @param context
        android context

     */
    public static void empty(Context context){
        // Removes every row behind WALKABOUT_ANSWER_URI, because no selection is passed.
        context.getContentResolver().delete(CnpContentProvider.WALKABOUT_ANSWER_URI, null, null);
    }

}
