/*
 * Synchronises facility rows with the Facility endpoint. syncChanges posts the JSON from
 * FacilityHandler.getChangesAsJson when it has keys, and otherwise calls getChanges for a GET.
 * Both requests carry the CnpWebserviceHeader headers plus Partial-Last-Change and
 * Partial-Chunk-Size. Successful replies go to processResultStream, which converts each value of
 * the top-level JSON object into ContentValues and bulk-inserts them into FACILITY_URI in batches,
 * reporting to the ProcessCallback. hasChanges, empty and getImageList read or clear the same URI.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.FacilityHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Facility;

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

public class FacilitySyncer {


    private static final String LOG_TAG = "FacilitySyncer";
    public static final String SYNCER_NAME = "Facility";

    private Context _context;

    final static String PATH = "/webservice/cnpmobile2/Facility";
    /**
     * Facility rows are written 200 at a time, so progress is reported after every 200 values.
     */
    final static int DB_CHUNK_SIZE = 200;
    /**
     * Forwarded as the Partial-Chunk-Size header.
     */
    final static long HTML_CHUNK_SIZE = 2000;


    static void syncChanges(Context context, ProcessCallback callback) throws IOException {
        // prepare HTTP call
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        // An empty object means there are no local changes, so the GET branch is taken instead.
        JSONObject jsonChanges = FacilityHandler.getChangesAsJson(context);

        if (jsonChanges.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, callback);
            return;
        }
        // Whole seconds by integer division of the handler's millisecond time, so 2,500 ms gives
        // 2.
        long lastChange = FacilityHandler.getLastChangeServer(context).getTime() / 1000L;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        // HTTP Call
        HttpURLConnection urlConnection;
        int responseCode = -1;
        urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        // This call opens the connection, so the headers and method above have to be set first;
        // setDoOutput(true) is what allows the stream.
        OutputStream outputStream = urlConnection.getOutputStream();

        // write changes body
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(jsonChanges.toString());
        writer.flush();
        writer.close();
        // The body is complete, and reading the status below waits for the server's reply.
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
                // A missing or non-numeric Row-Count throws NumberFormatException and leaves the
                // total at 0.
                totalRowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
                // do nothing
            }
            processResultStream(context, urlConnection.getInputStream(), callback, totalRowCount);
        } else {
            // fail !
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
            // A failure status is only logged, and no callback event is raised.
            return;
        }

    }

    static void getChanges(Context context, ProcessCallback callback) throws IOException {
        int responseCode;
        // The GET reads FacilityHandler.getLastChange, while the POST path reads
        // getLastChangeServer; both are sent in seconds as Partial-Last-Change.
        long lastChange = FacilityHandler.getLastChange(context).getTime() / 1000L;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        // prepare HTTP call
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        // set proper headers
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");


        // HTTP call
        responseCode = urlConnection.getResponseCode();
        int totalRowCount = 0;
        // A null header keeps the total at 0, and any other value goes straight to parseInt. The
        // count is read before the status is checked, so it is also logged for failed responses.
        if (urlConnection.getHeaderField("Row-Count") == null)
            totalRowCount = 0;
        else {
            totalRowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        }
        CnpLogger.i(LOG_TAG, "getChanges result ..." + responseCode + " -- " + totalRowCount);

        // Only 200 and 206 are parsed.
        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {

            processResultStream(context, urlConnection.getInputStream(), callback, totalRowCount);
        } else {
            // fail !
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    /**
     * The reply must be a single JSON object; each member's name is skipped and its value becomes
     * one row. started is sent before parsing, processed after every full batch, and finished with
     * the summed bulkInsert results after the object ends.
     */
    static void processResultStream(Context context, InputStream inputStream, ProcessCallback callback, int totalRowCount) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");

        JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
        int counter = 0;

        callback.started(SYNCER_NAME);
        jsonReader.beginObject();

        try {
            ContentValues valueMap[] = new ContentValues[DB_CHUNK_SIZE];
            int dbChunkSel = 0;
            while (jsonReader.hasNext()) {
                jsonReader.nextName();

                valueMap[dbChunkSel] = FacilityHandler.toContentValues(jsonReader);

                dbChunkSel++;
                // Example: 450 values give full writes after the 200th and the 400th, with
                // progress after each, and the remaining 50 go out in the insert after the loop.
                if (dbChunkSel == DB_CHUNK_SIZE) {
                    dbChunkSel = 0;
                    // write to db
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.FACILITY_URI, valueMap);
                    // A fresh array lets the written batch be collected before the next one fills.
                    valueMap = new ContentValues[DB_CHUNK_SIZE];
                    // notify caller process handler about process
                    callback.processed(14, SYNCER_NAME, counter, totalRowCount);
                    System.gc();
                }
            }
            // write rest to db
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.FACILITY_URI, valueMap);

            // Reads the closing brace after the last rows are stored.
            jsonReader.endObject();
            // write success to caller process handler
            callback.finished(SYNCER_NAME, counter);

            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException during conversion stops the sync with an unchecked exception, and
            // batches already inserted remain.
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    /**
     * True exactly when at least one facility change is pending.
     */
    public static boolean hasChanges(Context context) {
        if (FacilityHandler.getChangesCount(context) < 1)
            return false;
        return true;
    }

    public static void empty(Context context) {
        // Deletes with no selection, clearing all rows served under FACILITY_URI.
        context.getContentResolver().delete(CnpContentProvider.FACILITY_URI, null, null);
    }

    /**
     * Parses the payload column of every facility row and joins their image lists in cursor order.
     */
    public static List<CnpImage> getImageList(Context context) {
        List<CnpImage> imageList = new ArrayList<CnpImage>();
        final Uri uri = CnpContentProvider.FACILITY_URI;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
        // An empty result closes the cursor and returns early, before the try block whose finally
        // would otherwise close it.
        if (cursor.getCount() < 1) {
            cursor.close();
            return imageList;
        }
        cursor.moveToFirst();
        try {
            do {
                String json_string = cursor.getString(0);
                JSONObject obj = new JSONObject(json_string);
                Facility ins = Facility.parse(obj);
                imageList.addAll(ins.getImageList());
            }
            while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            // One unparsable payload drops all images gathered so far, and the finally block still
            // closes the cursor.
            return new ArrayList<CnpImage>();
        } finally {
            cursor.close();
        }
        return imageList;
    }
}
