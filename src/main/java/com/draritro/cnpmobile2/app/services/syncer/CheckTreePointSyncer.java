/*
 * Synchronises the check-tree-point table with the web service at PATH. syncChanges POSTs the
 * pending local changes from CheckTreePointHandler when there are any, and otherwise falls back to
 * getChanges, which sends a plain GET. Both requests carry the shared CnpWebserviceHeader headers
 * plus the server's last-change time in seconds, and both pass a 200 or 206 reply to
 * processResultStream. That method streams the JSON reply into the content provider in batches of
 * DB_CHUNK_SIZE rows and reports progress through the ProcessCallback. hasChanges, empty and
 * getImageList work directly on the same provider URI.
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
import com.draritro.cnpmobile2.app.contract.CheckTreePointHandler;
import com.draritro.cnpmobile2.app.contract.obj.CheckTreePoint;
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

public class CheckTreePointSyncer {


    private static final String LOG_TAG = "CheckTreePointSyncer";
    public static final String SYNCER_NAME = "CheckTreePoint";

    /**
     * Appended to the server URL from PreferencesStore to form the endpoint for both the POST and
     * the GET.
     */
    final static String PATH = "/webservice/cnpmobile2/WpCheckTreePoint";
    /**
     * Number of rows gathered into one ContentValues array before each bulkInsert, which bounds
     * how many parsed rows are held in memory at once.
     */
    final static int DB_CHUNK_SIZE = 500;
    /**
     * Sent unchanged as the Partial-Chunk-Size request header; nothing else in this class uses it.
     */
    final static long HTML_CHUNK_SIZE = 2000;

    static void syncChanges(Context context, ProcessCallback callback) throws IOException {
        // prepare HTTP call
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        // An empty JSON object here means nothing local is pending, which decides between POST and
        // GET below.
        JSONObject jsonChanges = CheckTreePointHandler.getChangesAsJson(context);

        if (jsonChanges.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, callback);
            return;
        }
        // Converts the stored millisecond timestamp to whole seconds by integer division, so
        // 12,345 ms becomes 12; the server receives this value as Partial-Last-Change.
        long lastChange = CheckTreePointHandler.getLastChangeServer(context).getTime() / 1000L;
        CnpLogger.i(LOG_TAG, "update changes so POST ("+lastChange+")...");

        // HTTP Call
        HttpURLConnection urlConnection;
        int responseCode = -1;
        // Every request property and the method must be set on this connection before
        // getOutputStream, because that call opens the connection and later header changes are
        // rejected.
        urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        // Output must be enabled before getOutputStream, otherwise the POST body cannot be
        // written.
        urlConnection.setDoOutput(true);
        OutputStream outputStream = urlConnection.getOutputStream();

        // write changes body
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(jsonChanges.toString());
        writer.flush();
        // Closing the writer flushes and ends the request body, which has to happen before the
        // status is read.
        writer.close();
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
                // A missing header makes parseInt receive null, which throws NumberFormatException
                // just as a non-numeric value does, so either case leaves the total at 0 for the
                // progress reports.
                totalRowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
                // do nothing
            }
            // Only 200 and 206 responses reach the parser, and the reply is read from the same
            // connection that carried the POST.
            processResultStream(context, urlConnection.getInputStream(), callback, totalRowCount);
        } else {
            // fail !
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
            // Any other status is logged and the method returns without touching the callback, so
            // started and finished are never reported for this syncer.
            return;
        }

    }

    static void getChanges(Context context, ProcessCallback callback) throws IOException {
        // The same seconds value as in the POST path, taken from getLastChangeServer before any
        // connection is built.
        long lastChange = CheckTreePointHandler.getLastChangeServer(context).getTime() / 1000L;
        int responseCode;

        // prepare HTTP call
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        // set proper headers
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        // No body is written, so getResponseCode below both opens the connection and waits for the
        // reply.
        urlConnection.setRequestMethod("GET");

        // HTTP call
        responseCode =  urlConnection.getResponseCode();
        CnpLogger.i(LOG_TAG, "getChanges result ..." + responseCode);

        // Same success rule and row-count fallback as syncChanges.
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
     * Expects the body to be one JSON object whose member names are skipped and whose values each
     * become one row via CheckTreePointHandler.toContentValues. callback.started is sent before
     * parsing, and finished is sent only after the whole object is consumed, with counter holding
     * the sum of the counts that bulkInsert reported.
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
            // Example: with 1,200 members, full batches are inserted after the 500th and the
            // 1,000th member, with a progress report after each, and the last 200 are written by
            // the insert after the loop.
            while (jsonReader.hasNext()) {
                // The member name is read only to advance the reader; toContentValues consumes the
                // value that follows it.
                jsonReader.nextName();

                valueMap[dbChunkSel] = CheckTreePointHandler.toContentValues(jsonReader);

                dbChunkSel++;
                if(dbChunkSel == DB_CHUNK_SIZE) {
                    dbChunkSel = 0;
                    // bulkInsert
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.CHECKTREE_POINT_URI, valueMap);

                    // A fresh array is allocated rather than cleared, so the previous batch's
                    // ContentValues can be collected while the next batch fills.
                    valueMap = new ContentValues[DB_CHUNK_SIZE];

                    callback.processed(9, "Syncing CheckTreePoints", counter, totalRowCount);
                    System.gc();
                }
            }
            // write rest to db
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.CHECKTREE_POINT_URI, valueMap);

            // Consumes the closing brace of the top-level object; the rows are already in the
            // provider when this point is reached.
            jsonReader.endObject();

            callback.finished(SYNCER_NAME, counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished "+counter);



        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from converting any value aborts the sync as an unchecked exception;
            // rows from batches already inserted stay in the provider.
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    /**
     * True when CheckTreePointHandler reports at least one pending change; a count of zero or less
     * gives false.
     */
    public static boolean hasChanges(Context context) {
        if (CheckTreePointHandler.getChangesCount(context) < 1)
            return false;
        return true;
    }

    public static void empty(Context context) {
        // Passes no selection, so the delete targets every row the provider serves under this URI.
        context.getContentResolver().delete(CnpContentProvider.CHECKTREE_POINT_URI, null, null);
    }

    /**
     * Rebuilds every stored point from its payload column and appends each point's images in
     * cursor order, without removing duplicates.
     */
    public static List<CnpImage> getImageList(Context context) {
        List<CnpImage> imageList = new ArrayList<CnpImage>();
        final Uri uri = CnpContentProvider.CHECKTREE_POINT_URI;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
        // An empty result returns the empty list early and closes the cursor here, because the
        // finally block below is not yet in effect.
        if (cursor.getCount() < 1) {
            cursor.close();
            return imageList;
        }
        cursor.moveToFirst();
        try {
            do {
                String json_string = cursor.getString(0);
                JSONObject obj = new JSONObject(json_string);
                CheckTreePoint ins = CheckTreePoint.parse(obj);
                imageList.addAll(ins.getImageList());
            }
            while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            // Any payload that fails to parse discards all images gathered so far and yields an
            // empty list; the finally block still closes the cursor.
            return new ArrayList<CnpImage>();
        } finally {
            cursor.close();
        }
        return imageList;
    }
}
