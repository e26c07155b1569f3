/*
 * Downloads audit requests from the server into the local content provider, and has no upload
 * path. getChanges sends the local last change time as a GET header and, on status 200 or 206,
 * passes the body to processResultStream. That method parses the streamed JSON object entry by
 * entry and bulk inserts rows in batches while reporting progress through ProcessCallback.
 * hasChanges always answers false, and empty clears the table.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.AuditRequestHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class AuditRequestSyncer {

    private Context _context;

    private static final String LOG_TAG = "AuditRequestSyncer";

    static final long HTML_CHUNK_SIZE = 10000;
    static final int DB_CHUNK_SIZE = 200;

    static final String PATH = "/webservice/cnpmobile2/AuditRequest";

    public static final String SYNCER_NAME = "AuditRequest";

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // getTime is in milliseconds, so dividing by 1000 sends whole seconds. For example, 12345
        // ms becomes 12.
        long lastChange = AuditRequestHandler.getLastChange(context).getTime()/1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context)+PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        int sum = 0;
        // A missing Row-Count header leaves the progress total at 0.
        if (urlConnection.getHeaderField("Row-Count") != null) sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

        if ((statusCode == 200) || (statusCode == 206)) {
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            // A non-success status is only logged. No callback runs, so listeners see neither
            // started nor finished.
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    /**
     * Each member value of the top-level object becomes one row. Every 200 rows are bulk inserted
     * and progress is reported, and the partly filled last array is inserted after the loop.
     */
    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));

        cb.started(SYNCER_NAME);
        jsonReader.beginObject();

        int counter = 0;
        int index = 0;

        try {
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + name);
                fc[index] = AuditRequestHandler.toContentValues(jsonReader);
                index++;
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    // The count bulkInsert returns, not the number of entries read, feeds the
                    // total passed to finished.
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_REQUEST_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(24, "Syncing AuditRequests", counter, sum);
                    System.gc();
                }
            }
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_REQUEST_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures surface as an unchecked exception before finished is called.
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        };
    }

    public static boolean hasChanges(Context context) {
        // Always false, so nothing here ever asks for an upload.
        return false;
    }

    public static void empty(Context context) {
        // Null selection and arguments remove every row behind the request URI.
        context.getContentResolver().delete(CnpContentProvider.AUDIT_REQUEST_URI, null, null);
    }
}
