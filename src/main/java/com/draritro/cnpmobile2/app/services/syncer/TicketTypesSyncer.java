/*
 * Downloads every ticket type from the server and stores them through the content provider in
 * batches. getChanges sends a GET with the shared webservice headers and a fixed last-change value
 * of 0, reads the Row-Count header and passes the response body to processResultStream.
 * processResultStream walks the JSON object one member at a time, converts each value with
 * TicketTypeHandler, and bulk-inserts DB_CHUNK_SIZE rows at once while reporting progress to the
 * callback. hasChanges, empty and getImageList work on their own and share no state with the
 * download path.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.TicketTypeHandler;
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

public class TicketTypesSyncer {

    public static final String SYNCER_NAME = "TicketTypes";

    static final String PATH = "/webservice/cnpmobile2/ticketTypes";
    /**
     * Rows gathered before each bulkInsert and progress report. With 1203 entries, inserts run
     * after rows 500 and 1000, and a final insert after the loop handles the remaining 203.
     */
    static final int DB_CHUNK_SIZE = 500;
    /**
     * Only sent as the Partial-Chunk-Size request header; nothing else in this class reads it.
     */
    static final long HTML_CHUNK_SIZE = 2000;
    private static final String LOG_TAG = "TicketTypesSyncer";

    /*
        get all ticket types from the server

        @param context
            android context
     */

    static void getChanges(Context context, final ProcessCallback callback)
            throws IOException {

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        // Fixed at 0 rather than loaded from stored data, so every request carries
        // Partial-Last-Change 0 and asks for the full list.
        long firstChange =  0;

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(firstChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        // getResponseCode sends the request, so every request property has to be set before this
        // call.
        int httpResult = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "getChanges result ..." +httpResult);

        // Both 200 and 206 count as a usable body. Any other status only logs and returns, and the
        // local table is left untouched.
        if (httpResult == HttpURLConnection.HTTP_OK || httpResult == HttpURLConnection.HTTP_PARTIAL) {
            int rowCount = 0;
            try {
             rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            }
            catch(NumberFormatException e) {
                // missing or invalid header, row count stays 0
            }

            // rowCount only feeds the progress totals, so a fallback value of 0 does not stop
            // processing.
            processResultStream(context, urlConnection.getInputStream(), callback, rowCount);

        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    /**
     * Joins every line of the stream with the line breaks removed, and closes the stream before
     * returning the text.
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
        // No charset is given to InputStreamReader, so the body is decoded with the platform
        // default charset.
        JsonReader reader = new JsonReader(new InputStreamReader(input));
            callback.started("TicketTypes");
        int insertCount = 0;
        // The body must be one JSON object whose member values are the records. Any other shape
        // throws IOException here, before anything is inserted.
        reader.beginObject();
        int counter = 0;
        try {

            ContentValues[] cvA = new ContentValues[DB_CHUNK_SIZE];
            //Chunking the json object
            while (reader.hasNext()) {
                // The member name is read and discarded; only the value that follows is converted.
                reader.nextName();
                cvA[counter] = TicketTypeHandler.toContentValues(reader);

                // counter is the next free slot in cvA, so reaching DB_CHUNK_SIZE means the array
                // is full. It is flushed, and a new array replaces it rather than the old one
                // being cleared.
                if (++counter == DB_CHUNK_SIZE) {
                    counter = 0;
                    int result = context.getContentResolver().bulkInsert(CnpContentProvider.TICKET_TYPES_URI, cvA);
                    insertCount += result;
                    cvA = new ContentValues[DB_CHUNK_SIZE];
                    callback.processed(4, "Syncing Ticket Types", insertCount, rowCount);
                    System.gc();
                }
            }

            // Inserts the rows collected since the last full chunk.
            int result = context.getContentResolver().bulkInsert(CnpContentProvider.TICKET_TYPES_URI, cvA);
            insertCount += result;

            // The closing brace is consumed after the last insert, so finished is reported only
            // once the whole object has been read.
            reader.endObject();
            callback.finished("TicketTypes", insertCount);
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
        // Any positive count from TicketTypeHandler.getChangesCount gives true; zero or a negative
        // count gives false.
        int changeCount = TicketTypeHandler.getChangesCount(context);
        return changeCount > 0;
    }

    /*
       deletes all entries in this content

       @param context
        android context

     */
    public static void empty(Context context){
        // Passing a null selection and null arguments deletes every row behind TICKET_TYPES_URI.
        context.getContentResolver().delete(CnpContentProvider.TICKET_TYPES_URI, null, null);
    }

    // there are no images in this object so this returns an empty image list
    public static List<CnpImage> getImageList(Context context) {
        return new ArrayList<CnpImage>();
    }

}
