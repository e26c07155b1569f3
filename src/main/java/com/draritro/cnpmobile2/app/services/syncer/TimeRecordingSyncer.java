/*
 * Synchronizes time recordings in both directions with the server. syncChanges asks
 * TimeRecordingHandler for the local changes as JSON. If there are none it falls back to
 * getChanges, a GET from the locally stored last-change time. Otherwise it POSTs the changes
 * together with the last server-side change time. Both paths send their timestamp in seconds as
 * Partial-Last-Change and feed a 200 or 206 response into processResultStream, which parses the
 * returned JSON object and bulk-inserts rows 200 at a time with progress callbacks. hasChanges,
 * empty and getImageList are separate helpers on the same handler and URI.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.TimeRecordingHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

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

public class TimeRecordingSyncer {

    public static final String SYNCER_NAME = "TimeRecording";

    static final String PATH = "/webservice/cnpmobile2/TimeRecording";
    /**
     * Rows per bulkInsert here. For 450 entries: inserts after rows 200 and 400 inside the loop,
     * then the last 50 after it.
     */
    static final int DB_CHUNK_SIZE = 200;
    static final long HTML_CHUNK_SIZE = 2000;
    private static final String LOG_TAG = "TimeRecordingSyncer";
    private Context _context;

    /*
        post local changes to the server, or only get the server changes
        when there are no local changes

        @param context
            android context
     */

    static void syncChanges(Context context, final ProcessCallback callback) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        // The local changes are built before any connection is opened, so an empty result costs no
        // POST.
        JSONObject jsonChanges = TimeRecordingHandler.getChangesAsJson(context);

        // A JSON object with no members means nothing local to upload, so only the server side is
        // fetched.
        if (jsonChanges.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, callback);
            return;
        }

        // Date.getTime is in milliseconds; dividing by 1000 sends whole seconds, so 1500000000123
        // ms becomes 1500000000.
        long lastChangeServer = TimeRecordingHandler.getLastChangeServer(context).getTime()/1000;

        CnpLogger.i(LOG_TAG, "update changes so POST ("+lastChangeServer+")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        // The POST carries the last server change time, so the response covers server rows changed
        // after it as well as the upload result.
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChangeServer));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        // Output has to be enabled before getOutputStream, which opens the connection for the
        // request body.
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The JSON changes are written as UTF-8 and the streams are closed before the response is
        // requested.
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonChanges.toString());
        writer.flush();
        writer.close();
        os.close();

        // The connection is already open after getOutputStream, so this call has no further
        // effect.
        urlConnection.connect();

        int httpResult = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "syncChanges result ..." +httpResult);

        // Same handling as in getChanges: 200 or 206 is processed, and anything else only logs.
        if (httpResult == HttpURLConnection.HTTP_OK || httpResult == HttpURLConnection.HTTP_PARTIAL) {
            int rowCount = 0;
            try {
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
        // Uses the local last-change time, not the server one used by the POST path, converted
        // from milliseconds to seconds.
        long lastChangeLocal = TimeRecordingHandler.getLastChange(context).getTime() / 1000;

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
            // Only a missing header leaves rowCount at 0; a present value is parsed directly
            // without a fallback.
            rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        }

        CnpLogger.i(LOG_TAG, "getChanges result ..." +httpResult + " -- "+rowCount);
        // The status is checked after the Row-Count header has been read, so the header is read
        // even on a failed response.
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
        callback.started("TimeRecording");
        int insertCount = 0;
        // The response must be one JSON object; each member value is converted to one row and its
        // name is ignored.
        reader.beginObject();
        int counter = 0;
        try {

            ContentValues[] cvA = new ContentValues[DB_CHUNK_SIZE];
            //Chunking the json object
            while (reader.hasNext()) {
                reader.nextName();
                cvA[counter] = TimeRecordingHandler.toContentValues(reader);

                // counter marks the next free slot; at 200 the array is flushed, counter resets,
                // and a new array is allocated.
                if (++counter == DB_CHUNK_SIZE) {
                    counter = 0;
                    int result = context.getContentResolver().bulkInsert(CnpContentProvider.TIME_RECORDING_URI, cvA);
                    insertCount += result;
                    cvA = new ContentValues[DB_CHUNK_SIZE];
                    callback.processed(16, "TimeRecording", insertCount, rowCount);
                    System.gc();
                }
            }

            // Inserts whatever was collected since the last full chunk.
            int result = context.getContentResolver().bulkInsert(CnpContentProvider.TIME_RECORDING_URI, cvA);
            insertCount += result;

            // finished is reported only after the closing brace is read, so a truncated body never
            // reaches it.
            reader.endObject();
            callback.finished("TimeRecording", insertCount);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed");
        }

    }

    /*
        checks if there are differences between the local database and the server
        @param context
            android context

        @return boolean
            returns true when there are changes
     */

    public static boolean hasChanges(Context context) {
        // Any positive count of local changes from TimeRecordingHandler means there is something
        // to upload.
        int changeCount = TimeRecordingHandler.getChangesCount(context);
        return changeCount > 0;
    }

    /*
       deletes all entries in this content

       @param context
        android context

     */
    public static void empty(Context context){
        // Deletes every time recording row, since selection and arguments are both null.
        context.getContentResolver().delete(CnpContentProvider.TIME_RECORDING_URI, null, null);
    }

    // there are no images in this object so this returns an empty image list
    public static List<CnpImage> getImageList(Context context) {
        return new ArrayList<CnpImage>();
    }

}
