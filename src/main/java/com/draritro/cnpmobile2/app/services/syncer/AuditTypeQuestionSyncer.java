/*
 * Downloads audit type question rows changed since the last recorded change and writes them into
 * the local content provider in batches. getChanges sends a GET that carries the last-change time
 * in seconds and a chunk size as headers. On a 200 or 206 response it passes the body and the
 * Row-Count header to processResultStream. That method streams one JSON object whose members each
 * hold one row, converts each row with AuditTypeQuestionHandler, bulk-inserts every DB_CHUNK_SIZE
 * rows and reports progress through the ProcessCallback. hasChanges and empty work only on the
 * local table.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.AuditTypeQuestionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class AuditTypeQuestionSyncer {

    private static final String LOG_TAG = "AuditTypeQuestionSyncer";
    /**
     * Name reported to the callback when streaming starts and again when it finishes.
     */
    public final static String SYNCER_NAME = "AuditTypeQuestion";

    static final String PATH = "/webservice/cnpmobile2/AuditTypeQuestion";
    static final long HTML_CHUNK_SIZE = 10000;
    /**
     * Number of rows buffered before each bulkInsert, and also the array length, so chunkIndex
     * stays within 0 to 199.
     */
    static final int DB_CHUNK_SIZE = 200;
    private Context _context;

    static void getChanges(final Context context,final ProcessCallback cb )throws IOException
    {

        // The stored change time is in milliseconds, and dividing by 1000 sends whole seconds; for
        // example, 1500 ms becomes 1.
        long lastChange = AuditTypeQuestionHandler.getLastChange(context).getTime()/1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int result = urlConnection.getResponseCode(); // HTTP Code
        // A missing Row-Count header gives 0. The value only sets the progress total and does not
        // limit the parse loop.
        int rowCount = (urlConnection.getHeaderField("Row-Count")==null)?0:Integer.parseInt(urlConnection.getHeaderField("Row-Count"));


        CnpLogger.i(LOG_TAG, "getChanges result ..." + result + " -- " + rowCount );
        // Only 200 and 206 are read. Any other status is logged, nothing is written and the
        // callback is not called.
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
        // started has already been reported, so a body that is not a JSON object throws
        // IOException out of the method without a finished call.
        jsonReader.beginObject();
        try
        {

            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {

                String namegoit = jsonReader.nextName();
                // get the next object
                CnpLogger.i(LOG_TAG, "got Object " + dbInsertCounter +"|"+ chunkIndex + ": " + namegoit);

                // The handler must consume exactly this member's value, because the next loop pass
                // calls nextName again.
                ContentValues ytv = AuditTypeQuestionHandler.toContentValues( jsonReader );

                fc[chunkIndex] = ytv;

                // when chunk is full insert...
                if (++chunkIndex == DB_CHUNK_SIZE)
                {
                    // With 450 members, inserts happen after rows 200 and 400, each followed by a
                    // progress report, and the insert after the loop carries the remaining 50.
                    chunkIndex = 0;
                    dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_TYPE_QUESTION_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];

                    cb.processed(23, "Syncing Labels", dbInsertCounter, rowCount);
                    System.gc();

                }
            }

            // insert the rest
            dbInsertCounter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_TYPE_QUESTION_URI, fc);

            // Earlier full chunks are already in the database when a parse error surfaces, so a
            // failed run can leave part of the rows written.
            jsonReader.endObject();

            cb.finished(SYNCER_NAME, dbInsertCounter);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            CnpLogger.e(LOG_TAG, "JSONException " + e.getMessage());
            e.printStackTrace();
            // A JSONException from the handler is rethrown unchecked, so it does not reach callers
            // through the IOException clause.
            throw new RuntimeException("Json Parse and write to db failed: "+e.getMessage());

        }

    }

    /**
     * True as soon as the handler counts one pending local change.
     */
    public static boolean hasChanges(Context context) {
       return AuditTypeQuestionHandler.getChangesCount(context) > 0;
    }

    /**
     * Deletes through the content provider with no selection or selection arguments.
     */
    public static void empty(Context context)
    {
        context.getContentResolver().delete(CnpContentProvider.AUDIT_TYPE_QUESTION_URI, null, null);
    }

}
