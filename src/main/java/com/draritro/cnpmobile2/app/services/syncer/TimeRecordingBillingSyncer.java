/*
 * Downloads all time recording billing entries from the server and stores them through the content
 * provider in batches. getChanges sends a GET with the shared webservice headers and
 * Partial-Last-Change fixed at 0, takes the Row-Count header as the expected total, and streams
 * the body into processResultStream. There, each member of the top-level JSON object is turned
 * into ContentValues by TimeRecordingBillingHandler. The rows are bulk-inserted 500 at a time,
 * with a progress callback after each full batch and a final insert for the remainder. hasChanges,
 * empty and getImageList are independent helpers built on the same handler and URI.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.TimeRecordingBillingHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TimeRecordingBillingSyncer {

    public static final String SYNCER_NAME = "TimeRecordingBilling";

    static final String PATH = "/webservice/cnpmobile2/TimeRecordingBilling";
    /**
     * Size of each ContentValues array passed to bulkInsert. For 750 entries, one full insert of
     * 500 runs inside the loop and the last 250 go in after it.
     */
    static final int DB_CHUNK_SIZE = 500;
    static final long HTML_CHUNK_SIZE = 2000;
    private static final String LOG_TAG = "TimeRecBillingSyncer";

    /*
        get all time recording billing entries from the server

        @param context
            android context
     */

    static void getChanges(Context context, final ProcessCallback callback)
            throws IOException {

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        // Always 0, so the server is asked for its data starting from no previous change.
        long firstChange =  0;

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        // The chunk size header is sent as text, for example "2000".
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(firstChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        // The request is sent here, after all headers and the method are set.
        int httpResult = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "getChanges result ..." +httpResult);

        // 200 and 206 both lead to processing. Any other code only logs the content and leaves the
        // database unchanged.
        if (httpResult == HttpURLConnection.HTTP_OK || httpResult == HttpURLConnection.HTTP_PARTIAL) {
            int rowCount = 0;
            try {
             rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            }
            catch(NumberFormatException e) {
                // missing or invalid header, row count stays 0
            }

            // rowCount is 0 when the header was missing or not numeric, and in that case the
            // progress totals carry 0.
            processResultStream(context, urlConnection.getInputStream(), callback, rowCount);

        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    /**
     * Reads the stream line by line into one string without line breaks, then closes the input
     * stream.
     */
    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(is), 1000);
        for (String line = br.readLine(); line != null; line = br.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }


    static void processResultStream(Context context, InputStream input, final ProcessCallback callback,
                                    int rowCount) throws IOException{
        CnpLogger.i(LOG_TAG, "processResultStream");
        // Without an explicit charset the reader uses the platform default to decode the response.
        JsonReader reader = new JsonReader(new InputStreamReader(input));
        callback.started("TimeRecordingBilling");
        int insertCount = 0;
        // Expects the response to start with a JSON object; each of its member values becomes one
        // database row.
        reader.beginObject();
        int counter = 0;
        try {

            ContentValues[] cvA = new ContentValues[DB_CHUNK_SIZE];
            //Chunking the json object
            while (reader.hasNext()) {
                // Member names are skipped; the handler reads the value at the current reader
                // position.
                reader.nextName();
                cvA[counter] = TimeRecordingBillingHandler.toContentValues(reader);

                // Logs every converted row together with the running insert total and its slot in
                // the current chunk.
                CnpLogger.i(LOG_TAG, "got Object " + insertCount + "|" + counter + ": " + cvA[counter]);

                // When the slot index reaches 500, the full array is inserted, counter goes back
                // to 0, and the next rows fill a new array.
                if (++counter == DB_CHUNK_SIZE) {
                    counter = 0;
                    int result = context.getContentResolver()
                            .bulkInsert(CnpContentProvider.TIME_RECORDING_BILLING_URI, cvA);
                    insertCount += result;
                    cvA = new ContentValues[DB_CHUNK_SIZE];
                    // Reports rows inserted so far against the Row-Count total, only after each
                    // full chunk.
                    callback.processed(17, "Syncing Ticket Types", insertCount, rowCount);
                    System.gc();
                }
            }

            // Writes the rows from the last, partly filled chunk.
            int result = context.getContentResolver().bulkInsert(CnpContentProvider.TIME_RECORDING_BILLING_URI, cvA);
            insertCount += result;

            // Reading the closing brace after the final insert means finished is called only when
            // the whole object was parsed.
            reader.endObject();
            callback.finished("TimeRecordingBilling", insertCount);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + insertCount);


        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed");
        }

    }



    /*
        checks if there are differences between the local database and the server
        @param context
            android context

        @return boolean
            returns true when there are changes
     */

    public static boolean hasChanges(Context context) {
        // True for any positive change count reported by TimeRecordingBillingHandler.
        int changeCount = TimeRecordingBillingHandler.getChangesCount(context);
        return changeCount > 0;
    }

    /*
       deletes all entries in this content

       @param context
        android context

     */
    public static void empty(Context context){
        // Null selection and null arguments remove every row behind TIME_RECORDING_BILLING_URI.
        context.getContentResolver().delete(CnpContentProvider.TIME_RECORDING_BILLING_URI, null, null);
    }

    // there are no images in this object so this returns an empty image list
    public static List<CnpImage> getImageList(Context context) {
        return new ArrayList<CnpImage>();
    }

}
