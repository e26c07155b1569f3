/*
 * Downloads walkabout check-type questions from the server endpoint at PATH into the local content
 * provider. There is no upload path: getChanges sends a GET carrying the last local change time in
 * seconds and a chunk size. On status 200 or 206 it hands the body to processResultStream, which
 * inserts the parsed records in batches and reports progress through the ProcessCallback. empty
 * clears the table.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutCheckTypeQuestionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class WalkaboutCheckTypeQuestionSyncer {
    public static final String SYNCER_NAME = "WalkaboutCheckTypeQuestion";

    private static final String LOG_TAG = "WalkaCheckTypeQSyncer";
    /**
     * Sent only as the Partial-Chunk-Size request header.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    /**
     * Number of ContentValues gathered before each bulkInsert.
     */
    static final int DB_CHUNK_SIZE = 200;

    static final String PATH = "/webservice/cnpmobile2/walkaboutCheckTypeQuestion";

    private Context _context;

    static void getChanges(Context c, ProcessCallback cb) throws IOException {
        // The local last-change date is sent in whole seconds, e.g. 3999 ms becomes 3.
        long lastChange = WalkaboutCheckTypeQuestionHandler.getLastChange(c).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(c) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(c, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        // An absent Row-Count yields a progress total of 0; otherwise the header is parsed as an
        // int.
        int sum = (urlConnection.getHeaderField("Row-Count") == null) ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));

        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

        // Only 200 and 206 lead to database writes; other codes are logged, and the method returns
        // without an exception.
        if (statusCode == 200 || statusCode == 206) {
            processResultStream(c, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }


    /**
     * Walks one JSON object key by key, and WalkaboutCheckTypeQuestionHandler turns each value
     * into a row. The callback's started call comes before parsing, and finished comes only if the
     * whole object is read.
     */
    static void processResultStream(Context c, InputStream stream, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");

        JsonReader jsonReader = new JsonReader(new InputStreamReader(stream));
        cb.started(SYNCER_NAME);
        String name = "";
        jsonReader.beginObject();

        int counter = 0;
        int index = 0;

        try {
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];

            while (jsonReader.hasNext()) {
                name = jsonReader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + name);

                fc[index] = WalkaboutCheckTypeQuestionHandler.toContentValues(jsonReader);


                // Every 200 rows are bulk-inserted, counted, and replaced by a fresh buffer, then
                // progress is reported. For example, 330 records give one progress call at 200,
                // and the remaining 130 are inserted after the loop.
                if (++index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_TYPE_QUESTION_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(47, "Syncing WalkaboutCheckTypeQuestions", counter, sum);
                    System.gc();
                }
            }
            // Inserts the final partial batch; counter then holds the total passed to finished.
            counter += c.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_CHECK_TYPE_QUESTION_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);

            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        }
    }

    /**
     * Always false, independent of local data.
     */
    public static boolean hasChanges(Context context) {
        return false;
    }

    public static void empty(Context context) {
        // With no selection, the provider is asked to delete every check-type question row.
        context.getContentResolver().delete(CnpContentProvider.WALKABOUT_CHECK_TYPE_QUESTION_URI, null, null);
    }
}
