/*
 * Uploads local audit type changes and pulls changed rows back into the local table. syncChanges
 * collects pending changes as JSON. When there are none it delegates to getChanges; otherwise it
 * POSTs them and handles the response in the same way. Both paths accept only 200 or 206, then
 * pass the body and Row-Count to processResultStream. That method streams a single JSON object,
 * converts each member with AuditTypeHandler and bulk-inserts in chunks of DB_CHUNK_SIZE while
 * reporting progress to the ProcessCallback.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.AuditTypeHandler;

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

public class AuditTypeSyncer {

    private static final String LOG_TAG = "AuditTypeSyncer";
    public final static String SYNCER_NAME = "AuditType";

    static final String PATH = "/webservice/cnpmobile2/AuditType";
    /**
     * Sent as the Partial-Chunk-Size request header on both the GET and the POST request.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    static final int DB_CHUNK_SIZE = 200;


    private Context _context;

    /**
     * Makes one round trip: either a POST of the pending changes or, when there are none, the
     * plain GET.
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        JSONObject jo = AuditTypeHandler.getChangesAsJson(context);

        // An empty JSON object means there is nothing to upload, and the GET path then performs
        // the download instead.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }

        // The POST sends the server-side change time, while getChanges sends getLastChange; both
        // are converted from milliseconds to seconds.
        long lastChange = AuditTypeHandler.getLastChangeServer(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        // The body is the whole changes object as UTF-8 text. Closing the BufferedWriter also
        // closes the wrapped output stream before the response code is read.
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
                // header, and both cases leave rowCount at 0.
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

        long lastChange = AuditTypeHandler.getLastChange(context).getTime()/1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int result = urlConnection.getResponseCode(); // HTTP Code
        // Here only a missing header is mapped to 0, and the header is read before the status is
        // checked.
        int rowCount = (urlConnection.getHeaderField("Row-Count")==null)?0:Integer.parseInt(urlConnection.getHeaderField("Row-Count"));


        CnpLogger.i(LOG_TAG, "getChanges result ..." + result + " -- " + rowCount );
        if( result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) {
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }


    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int rowCount) throws IOException
    {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        int dbInsertCounter = 0;

        int chunkIndex = 0;
        cb.started(SYNCER_NAME);
        // started is reported before this call, so a body that is not an object ends with
        // IOException and no finished call.
        jsonReader.beginObject();
        try
        {

            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {

                String namegoit = jsonReader.nextName();
                // get the next object
                CnpLogger.i(LOG_TAG, "got Object " + dbInsertCounter +"|"+ chunkIndex + ": " + namegoit);

                // The handler must consume this member's whole value, so the reader sits at the
                // next name or at the object's end.
                ContentValues ytv = AuditTypeHandler.toContentValues( jsonReader );

                fc[chunkIndex] = ytv;

                // when chunk is full insert...
                if (++chunkIndex == DB_CHUNK_SIZE)
                {
                    // The counter sums what bulkInsert returns; for example, two full chunks
                    // report 200 and then 400 against rowCount.
                    chunkIndex = 0;
                    dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_TYPE_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];

                    // Progress goes to the callback only when a chunk is full, so a response of
                    // under 200 rows reports only started and finished.
                    cb.processed(22, "Syncing AuditTypes", dbInsertCounter, rowCount);
                    System.gc();

                }
            }

            // insert the rest
            dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_TYPE_URI, fc);

            // Rows inserted before a parse error stay in the table, because each chunk has already
            // been bulk-inserted.
            jsonReader.endObject();

            cb.finished(SYNCER_NAME, dbInsertCounter);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            e.printStackTrace();
            // The JSONException becomes an unchecked exception that carries the parser message.
            throw new RuntimeException("Json Parse and write to db failed: "+e.getMessage());

        }

    }

    public static boolean hasChanges(Context context) {
       // True when the handler counts at least one pending local change.
       return AuditTypeHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context)
    {
        // Deletes through the content provider URI with no selection and no arguments.
        context.getContentResolver().delete(CnpContentProvider.AUDIT_TYPE_URI, null, null);
    }

}
