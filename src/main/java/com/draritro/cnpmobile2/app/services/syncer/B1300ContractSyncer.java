/*
 * Syncs B1300 contract rows with the web service. Pending local changes are POSTed when they
 * exist; otherwise the service is queried with a GET. Either way, a 200 or 206 body is streamed by
 * processResultStream into the content provider in chunks of 500. Both requests send the
 * server-side last-change time in seconds and a chunk size of 2000 as headers. Row-Count is parsed
 * only after a successful status and feeds the progress callback. hasChanges, empty and
 * getImageList serve callers that do not touch the network.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;
import android.util.MalformedJsonException;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.B1300ContractHandler;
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

public class B1300ContractSyncer {


    private static final String LOG_TAG = "B1300ContractSyncer";
    public final static String SYNCER_NAME = "B1300Contract";

    static final String PATH = "/webservice/cnpmobile2/B1300Contract";
    /**
     * Sent as the Partial-Chunk-Size request header.
     */
    static final long HTML_CHUNK_SIZE = 2000;
    /**
     * Rows per bulkInsert and length of the buffer array; chunkIndex therefore runs from 0 to 499.
     */
    static final int DB_CHUNK_SIZE = 500;


    /**
     * Sends at most one request: a POST of the local changes, or a GET through getChanges when the
     * change set is empty.
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        JSONObject jo = B1300ContractHandler.getChangesAsJson(context);

        // An empty object means no local edits, so the download alone is performed.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }

        // The server-side change time is sent in seconds; for example, 1700000000500 ms becomes
        // 1700000000.
        long lastChange = B1300ContractHandler.getLastChangeServer(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The JSON text is written as UTF-8, and closing the writer also closes the output stream
        // before connect and the status read.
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
                // A missing header makes parseInt throw NumberFormatException, which leaves
                // rowCount at 0, and so does a non-numeric value.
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

        // Uses the server-side change time, the same value syncChanges sends with its POST.
        long lastChange = B1300ContractHandler.getLastChangeServer(context).getTime()/1000;

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int result = urlConnection.getResponseCode(); // HTTP Code

        CnpLogger.i(LOG_TAG, "getChanges result ..." + result);
        if( result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) {
            // Row-Count is read only once the status is 200 or 206; missing or non-numeric values
            // give 0.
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
     * Joins all lines with no separators, so line breaks in the body are dropped, and closes the
     * given stream before returning.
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
            // Inside the try, but a non-object body raises an IOException, which the catch below
            // maps to RuntimeException only when it is a MalformedJsonException.
            jsonReader.beginObject();

            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];

            while (jsonReader.hasNext()) {

                // The name is read only to move the reader to the value and is not otherwise used.
                String namegoit = jsonReader.nextName();

                // The handler must consume exactly this member's value so that the next hasNext
                // and nextName line up.
                ContentValues ytv = B1300ContractHandler.toContentValues( jsonReader );

                fc[chunkIndex] = ytv;
                // when chunk is full insert..
                if (++chunkIndex == DB_CHUNK_SIZE)
                {
                    // With 1200 members, inserts run after rows 500 and 1000, each reported to the
                    // callback, and the last 200 go in after the loop.
                    chunkIndex = 0;
                    dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.B1300_CONTRACT_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];

                    cb.processed(11, "Syncing B1300 Contracts", dbInsertCounter, rowCount);
                    System.gc();

                }

            }

            // insert the rest
            dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.B1300_CONTRACT_URI, fc);

            // Chunks inserted before a parse error remain in the table, so a failure can leave
            // part of the rows written.
            jsonReader.endObject();

            cb.finished(SYNCER_NAME, dbInsertCounter);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + dbInsertCounter);

        } catch (MalformedJsonException e) {
            // MalformedJsonException is an IOException subtype; here it is converted to an
            // unchecked exception, while other I/O errors still propagate as IOException.
            CnpLogger.e(LOG_TAG, "MalformedJsonException");
            throw new RuntimeException("Json Parse and write to db failed");

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from the handler is also rethrown unchecked, without its message.
            throw new RuntimeException("Json Parse and write to db failed");

        }

    }


    public static boolean hasChanges(Context context) {
       // True when at least one pending local contract change is counted.
       return B1300ContractHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context)
    {
        // Deletes through the contract URI with no selection and no arguments.
        context.getContentResolver().delete(CnpContentProvider.B1300_CONTRACT_URI, null, null);
    }

    public static List<CnpImage> getImageList(Context context)
    {
        // Always returns a new, empty, mutable list.
        List<CnpImage> cnpImages= new ArrayList<CnpImage>();

        return cnpImages;
    }




}
