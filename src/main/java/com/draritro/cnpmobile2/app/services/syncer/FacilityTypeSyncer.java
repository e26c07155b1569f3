/*
 * Downloads facility-type rows changed since the newest locally stored change and writes them
 * through the content provider in batches. getChanges sends that change time in seconds and a
 * chunk size as request headers, reads Row-Count for progress, and passes a 200 or 206 body to
 * processResultStream. That method reads one JSON object whose member values are rows,
 * bulk-inserting them DB_CHUNK_SIZE at a time while calling the callback's started, processed and
 * finished in that order.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.FacilityTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FacilityTypeSyncer {

    public static final String SYNCER_NAME = "FacilityTypeSyncer";

    private static final String LOG_TAG = "FacilityTypeSyncer";

    private Context _context;

    /**
     * Rows buffered per bulkInsert; for 450 rows the loop flushes at 200 and 400, and the call
     * after the loop writes the remaining 50.
     */
    final static int DB_CHUNK_SIZE = 200;
    final static long HTML_CHUNK_SIZE = 2000;
    final static String PATH = "/webservice/cnpmobile2/FacilityTypes";

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // Milliseconds divided by 1000 give whole seconds, so 5999 ms is sent as 5.
        long timestamp = FacilityTypeHandler.getLastChange(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + timestamp + ") ...");
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(timestamp));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");
        int statusCode = urlConnection.getResponseCode();
        // A missing header gives 0; a non-numeric one throws NumberFormatException out of
        // getChanges.
        int rowCount = urlConnection.getHeaderField("Row-Count") == null ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + rowCount);
        // Any other status writes nothing and only logs the response content.
        if (statusCode == 200 || statusCode == 206) {
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int rowCount) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        cb.started(SYNCER_NAME);
        int counter1 = 0;
        int counter2 = 0;

        // The body must start with a JSON object; member names are read and dropped, and each
        // value becomes one row.
        jsonReader.beginObject();
        ContentValues fc[] = new ContentValues[DB_CHUNK_SIZE];
        try {
            while (jsonReader.hasNext()) {
                jsonReader.nextName();
                // The loop relies on toContentValues reading the whole value, so the next hasNext
                // sees the following member.
                fc[counter1] = FacilityTypeHandler.toContentValues(jsonReader);
                counter1++;
                if (counter1 == DB_CHUNK_SIZE) {
                    counter1 = 0;
                    counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FACILITY_TYPE_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // counter2 is the number of rows stored so far, and rowCount is the server
                    // total, which is 0 when the header was absent.
                    cb.processed(15, "Syncing Facility Types", counter2, rowCount);
                    System.gc();
                }
            }
            // make sure we save the remaining content
            counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FACILITY_TYPE_URI, fc);

            jsonReader.endObject();
            // Reached only after the final batch is stored; a parse failure leaves the callback
            // with started but no finished.
            cb.finished(SYNCER_NAME, counter2);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (JSONException e) {
            e.printStackTrace();
            // The checked JSON error leaves as an unchecked one, so callers do not see it as an
            // IOException.
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    public static boolean hasChanges(Context context) {
        return (FacilityTypeHandler.getChangesCount(context) > 0);
    }

    public static void empty(Context context) {
        // A null selection removes every facility-type row.
        context.getContentResolver().delete(CnpContentProvider.FACILITY_TYPE_URI, null, null);
    }

    /**
     * Returns a new empty list without reading any stored facility-type rows.
     */
    public static List<CnpImage> getImageList(Context context) {
        List<CnpImage> list = new ArrayList<>();
        return list;
    }

}
