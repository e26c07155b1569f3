package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Webservice client for syncing WalkaboutCheckTypes between webserver and mb.
 *
 */
public class WalkaboutCheckTypeSyncer {


    // tag for logging
    private static final String  LOG_TAG       = "WalkaCheckTypeSyncer";
    /**
     * Name passed to the callback's started and finished calls and used in the progress text, so
     * it identifies this syncer to whoever listens.
     */
    public  static final String   SYNCER_NAME = "WalkaboutCheckType";


    // Webservice PATH
    final static String PATH = "/webservice/cnpmobile2/walkaboutCheckType";

    // How many rows should be requested from server in one chunk
    final static long          HTML_CHUNK_SIZE = 10000;
    // how many rows should be fetched from inputStream in one go
    final static int           DB_CHUNK_SIZE   = 200;

    private Context _context;

    /**
     * Get Changes for WalkaboutCheckTypes from Webserver.
     * This method is chunking itself via iterating the result stream with a limit and write to db in chunks.
     *
     * @param context the current AppContext
     */
    static void getChanges(Context context, ProcessCallback cb) throws IOException {

        // Converts the stored last-change date from milliseconds to whole seconds, e.g.
        // 1700000000123 ms becomes 1700000000; the server receives this in the Partial-Last-Change
        // header.
        long lastChange = WalkaboutCheckTypeHandler.getLastChange(context).getTime()/1000;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context)+ PATH);
        // No timeouts are set on this connection, so a server that never answers keeps the calling
        // thread waiting.
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        // The server is told the time of the last local change and the largest chunk it may
        // return, so it can send only rows that are newer.
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        // getResponseCode sends the request, so every request property must be set before this
        // line.
        int statusCode = urlConnection.getResponseCode();
        // A missing Row-Count header counts as zero rows; a value that is not a number throws
        // NumberFormatException out of this method.
        int rowCount   = urlConnection.getHeaderField("Row-Count")==null?0:Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + rowCount);

        // Both 200 and 206 carry rows to store; any other status is only logged, and no exception
        // is thrown.
        if( (statusCode != 200) && (statusCode != 206)){
            // get error info and log
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
        else {
            // rowCount is passed on only as the total for progress reports; it does not limit how
            // many rows are read.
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
        // The body must be one JSON object whose names are row ids and whose values are the rows;
        // the reader uses the platform default charset.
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
                fc[index] = WalkaboutCheckTypeHandler.toContentValues(reader);
                index++;

                // When the array is full it is written at once; 450 rows are written as 200, 200,
                // then 50 in the pending insert after the loop.
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    syncFullCount += context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_TYPE_URI, fc);
                    // A new array is made because the old one was handed to bulkInsert.
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // Progress is reported only after each full chunk of 200, so responses with
                    // fewer rows report no progress before finished.
                    cb.processed(46, "Syncing "+SYNCER_NAME+"s", syncFullCount, maxRows);
                    System.gc();
                }
            }

            // pending
            syncFullCount += context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_TYPE_URI, fc);

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse or insert failure is thrown again as an unchecked exception, so finished is
            // never called and chunks already inserted stay in the database.
            throw new RuntimeException("Json Parse and write to db failed: "+e.getMessage());
        }

        // endObject requires that every row was consumed; otherwise it throws.
        reader.endObject();

        cb.finished(SYNCER_NAME, syncFullCount);
        CnpLogger.i(LOG_TAG, "processResultStream 2");

    }




    /**
     * Always reports no local changes.
     */
    public static boolean hasChanges(Context context) {
        return false;
    }

    /**
     * Deletes every row behind this URI without a selection.
     */
    public static void empty(Context c) {
        c.getContentResolver().delete(CnpContentProvider.WALKABOUT_CHECK_TYPE_URI, null, null);
    }

}
