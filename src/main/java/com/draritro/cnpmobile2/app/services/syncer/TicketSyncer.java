/*
 * Synchronises tickets with the server and collects the images referenced by stored tickets.
 * syncChanges POSTs TicketHandler's pending changes as UTF-8 JSON, or delegates to getChanges for
 * a plain GET when there are none. Both requests send Partial-Last-Change from getLastChangeServer
 * in seconds. A 200 or 206 body goes to processResultStream, which bulk-inserts rows into
 * TICKET_URI in chunks and reports progress to the ProcessCallback. getImageList reads each row's
 * payload column back, parses it as a Ticket and gathers its images.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.TicketHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Ticket;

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

public class TicketSyncer {

    public static final String SYNCER_NAME = "Tickets";

    private static final String LOG_TAG = "TicketSyncer";

    static final String PATH = "/webservice/cnpmobile2/tickets";

    /**
     * Rows per bulkInsert; a new buffer of this length is allocated after every full chunk.
     */
    static final int DB_CHUNK_SIZE = 500;

    static final long HTML_CHUNK_SIZE = 2000;

    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        JSONObject jo = TicketHandler.getChangesAsJson(context);
        // Zero top-level keys in the change object means nothing to upload, so the GET path runs
        // and this method ends.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }
        // Milliseconds divided by 1000, e.g. 9,999 ms gives 9 seconds, with the fraction dropped.
        long lastChange = TicketHandler.getLastChangeServer(context).getTime() / 1000;


        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);


        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jo.toString());
        writer.flush();
        writer.close();
        os.close();
        urlConnection.connect();

        int statusCode = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);
        if (statusCode == 200 || statusCode == 206) {
            int sum = 0;

            try {
                // A missing or non-numeric Row-Count leaves sum at 0, because the
                // NumberFormatException from parseInt is caught and ignored.
                sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
            }
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            // Other statuses are only logged; nothing is inserted and the callback is not started.
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }
    }


    /**
     * Pulls changes newer than the server-side timestamp without a request body; this is the same
     * value the POST path sends.
     */
    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        long lastChange = TicketHandler
                .getLastChangeServer(context).getTime() / 1000;

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode);
        if (statusCode == 200 || statusCode == 206) {
            int sum = 0;

            try {
                sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
            }
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    private static String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        int counter = 0;
        // started precedes beginObject, so a reply that is not a JSON object still produces a
        // start event but never a finished one.
        cb.started("Tickets");
        jsonReader.beginObject();
        int index = 0;
        // Only JSONException is caught here; JsonReader syntax errors leave this method as
        // IOException.
        try {
            //insert in chunks of DB_CHUNK_SIZE rows
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                // The member name is discarded; TicketHandler.toContentValues must consume the
                // whole value so the next name is read correctly.
                jsonReader.nextName();
                fc[index] = TicketHandler.toContentValues(jsonReader);
                index++;
                // E.g. 700 members: one chunk of 500 is inserted here with a progress report, and
                // the remaining 200 rows go in with the insert after the loop.
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.TICKET_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // The first argument is specific to this syncer and passed on unchanged;
                    // counter is the number of rows inserted so far and sum is the Row-Count
                    // total.
                    cb.processed(3, "Syncing Tickets", counter, sum);
                    System.gc();
                }
            }
            // Inserts the rows left since the last full chunk; finished then receives the summed
            // bulkInsert counts.
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.TICKET_URI, fc);
            jsonReader.endObject();
            cb.finished("Tickets", counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + counter);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    public static boolean hasChanges(Context context) {
        return TicketHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context) {
        context.getContentResolver().delete(CnpContentProvider.TICKET_URI, null, null);
    }

    /**
     * Builds the list by parsing every stored ticket's payload JSON into a Ticket and appending
     * the result of its getImageList.
     */
    public static List<CnpImage> getImageList(Context context) {
        ArrayList<CnpImage> cnpImages = new ArrayList<CnpImage>();
        Uri uri = CnpContentProvider.TICKET_URI;
        // Only the payload column is projected, so column index 0 below is always the payload.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
        // An empty table returns an empty list after closing the cursor, before moveToFirst is
        // tried.
        if (cursor.getCount() < 1) {
            cursor.close();
            return cnpImages;
        }
        cursor.moveToFirst();
        try {
            do {
                try {
                    if (cursor.getString(0) != null) {
                        Ticket ticket = Ticket.parse(new JSONObject(cursor.getString(0)));
                        cnpImages.addAll(ticket.getImageList());
                    }
                } catch (JSONException e) {
                    CnpLogger.e(LOG_TAG, "failed to parse ticket: " + cursor.getString(0));
                    e.printStackTrace();
                    return new ArrayList<CnpImage>();
                }
            } while (cursor.moveToNext());
        } finally {
            cursor.close();
        }
        return cnpImages;
    }
}
