/*
 * Syncs B1300 tree rows between the local content provider and the web service. syncChanges POSTs
 * pending local changes from B1300TreeHandler, or delegates to getChanges for a GET when there are
 * none. Both requests carry the server-side last-change time in seconds and a chunk size of 2000
 * as headers. A 200 or 206 response is streamed by processResultStream, which turns each member of
 * one top-level JSON object into a row. That method bulk-inserts the rows 500 at a time and
 * reports progress to the ProcessCallback against the Row-Count header.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.B1300TreeHandler;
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

public class B1300Syncer {

    private static final String LOG_TAG = "B1300Syncer";
    /**
     * Reported to the callback at start and finish of streaming.
     */
    public final static String SYNCER_NAME = "B1300Syncer";

    static final String PATH = "/webservice/cnpmobile2/B1300Tree";
    static final long HTML_CHUNK_SIZE = 2000;
    /**
     * Rows per bulkInsert and length of the buffer array, so chunkIndex stays between 0 and 499.
     */
    static final int DB_CHUNK_SIZE = 500;

    /**
     * Makes one request only: the POST when the change set is non-empty, otherwise the GET.
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        JSONObject jo = B1300TreeHandler.getChangesAsJson(context);

        // An empty changes object skips the upload entirely.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }

        // Converts milliseconds to whole seconds before sending them in the header.
        long lastChange = B1300TreeHandler.getLastChangeServer(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The body is the full change set as UTF-8 JSON text. Closing the writer closes the output
        // stream, so the request is complete before the response code is read.
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jo.toString());

        writer.flush();
        writer.close();
        os.close();

        urlConnection.connect();

        int result = urlConnection.getResponseCode();
        int rowCount = 0;

        CnpLogger.i(LOG_TAG, "syncChanges result ..." + result);
        if (result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) {
            try {
                // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                // header, and both cases keep rowCount at 0.
                rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {

            }
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        } else {
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }

    }



    static void getChanges(final Context context,final ProcessCallback cb )throws IOException
    {

        // Uses the same server-side change time as syncChanges.
        long lastChange = B1300TreeHandler.getLastChangeServer(context).getTime()/1000;

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int result = urlConnection.getResponseCode(); // HTTP Code

        CnpLogger.i(LOG_TAG, "getChanges result ..." + result);
        if( result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) {
            // The header is read only after a successful status; a missing or non-numeric value
            // leaves 0 as the progress total.
            int rowCount = 0;
            try {
                rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {

            }

            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }

    }

    /**
     * Joins lines without separators, drops line breaks, and closes the input stream before
     * returning.
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }



    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int rowCount) throws IOException
    {


        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        int dbInsertCounter = 0;

        int chunkIndex = 0;
        cb.started(SYNCER_NAME);


        try
        {

            // started has already been sent, so a body that is not a JSON object throws
            // IOException with no finished call.
            jsonReader.beginObject();
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];

            while (jsonReader.hasNext()) {
                // The name only advances the reader and is not used otherwise.
                String namegoit = jsonReader.nextName();

                // The handler must consume the whole value of this member before the loop checks
                // hasNext again.
                ContentValues ytv = B1300TreeHandler.toContentValues(jsonReader );

                fc[chunkIndex] = ytv;
                // when chunk is full insert..
                if (++chunkIndex == DB_CHUNK_SIZE)
                {

                    // With 1100 members, chunks are inserted after rows 500 and 1000, and the
                    // remaining 100 are inserted after the loop.
                    chunkIndex = 0;
                    dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.B1300_URI, fc);


                    fc = new ContentValues[DB_CHUNK_SIZE];

                    // Progress carries the summed bulkInsert results and the server's Row-Count,
                    // for example 500 of 1100 and then 1000 of 1100.
                    cb.processed(10, "Syncing B1300", dbInsertCounter, rowCount);
                    System.gc();

                }

            }

            // insert the rest
            dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.B1300_URI, fc);

            // Rows from chunks inserted before a parse error stay in the table.
            jsonReader.endObject();

            cb.finished(SYNCER_NAME, dbInsertCounter);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + dbInsertCounter);


        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from the handler becomes unchecked, without its message.
            throw new RuntimeException("Json Parse and write to db failed");

        }

    }


    public static boolean hasChanges(Context context) {
       // True once the handler counts a pending local change.
       return B1300TreeHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context)
    {
        // Deletes through the tree URI with no selection and no arguments.
        context.getContentResolver().delete(CnpContentProvider.B1300_URI, null, null);
    }

    public static List<CnpImage> getImageList(Context context)
    {
        // Always returns a new, empty, mutable list.
        List<CnpImage> cnpImages= new ArrayList<CnpImage>();

        return cnpImages;
    }




}
