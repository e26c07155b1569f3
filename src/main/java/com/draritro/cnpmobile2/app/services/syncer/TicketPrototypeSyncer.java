/*
 * Synchronises ticket prototypes with the server. Pending changes from TicketPrototypeHandler are
 * POSTed as UTF-8 JSON, or getChanges issues a plain GET when there are none, and both requests
 * take Partial-Last-Change from getLastChange. A 200 or 206 reply is streamed by
 * processResultStream into TICKET_PROTOTYPE_URI in chunks of DB_CHUNK_SIZE rows, with progress
 * sent to the ProcessCallback.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.TicketPrototypeHandler;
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

public class TicketPrototypeSyncer {
    public static final String SYNCER_NAME = "TicketPrototype";

    private static final String LOG_TAG = "TicketPrototypeSyncer";

    static final String PATH = "/webservice/cnpmobile2/TicketPrototypes";

    /**
     * Capacity of each insert buffer; a chunk is written as soon as it holds this many rows.
     */
    static final int DB_CHUNK_SIZE = 500;

    static final long HTML_CHUNK_SIZE = 2000;

    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        JSONObject jo = TicketPrototypeHandler.getChangesAsJson(context);
        // length() counts the top-level keys of the change object; zero keys means there is
        // nothing to upload.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }
        // Seconds since the epoch of the local last-change time; getChanges computes the same
        // value the same way.
        long lastChange = TicketPrototypeHandler
                .getLastChange(context).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);


        // Closing the BufferedWriter flushes the UTF-8 JSON; the response code is read only after
        // the body is sent.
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
                // Without a numeric Row-Count header the total stays 0, since parseInt rejects
                // null or non-numeric text with NumberFormatException.
                sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
            }
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            // Any other status, including other 2xx codes, is only logged; no rows are written and
            // cb.started is never called.
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        long lastChange = TicketPrototypeHandler
                .getLastChange(context).getTime() / 1000;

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
        // started fires before beginObject, so the callback sees a start even if the reply turns
        // out not to be a JSON object.
        cb.started("TicketPrototype");
        jsonReader.beginObject();
        int index = 0;
        // Only JSONException is caught; malformed JSON from JsonReader propagates as an
        // IOException, and beginObject sits outside the try in any case.
        try {
            //insert in chunks of DB_CHUNK_SIZE rows
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                // The member name is kept only for the log line; the row comes from
                // TicketPrototypeHandler.toContentValues, which must read the whole value.
                String name = jsonReader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + name);
                fc[index] = TicketPrototypeHandler.toContentValues(jsonReader);
                index++;
                // E.g. 501 members: at index 500 one full chunk is inserted and index resets to 0,
                // then the single remaining row is written by the insert after the loop.
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.TICKET_PROTOTYPE_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // The first argument differs between syncers and is passed to ProcessCallback
                    // unchanged; counter and sum give rows written so far against the Row-Count
                    // total.
                    cb.processed(5, "Syncing Ticket Prototypes", counter, sum);
                    System.gc();
                }
            }
            // Writes the partly filled last buffer; counter then holds the total reported by
            // bulkInsert across all chunks.
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.TICKET_PROTOTYPE_URI, fc);
            jsonReader.endObject();
            cb.finished("TicketPrototype", counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + counter);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    public static boolean hasChanges(Context context) {
        return TicketPrototypeHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context) {
        // A null selection with null arguments removes every ticket prototype row.
        context.getContentResolver().delete(CnpContentProvider.TICKET_PROTOTYPE_URI, null, null);
    }

    /**
     * Ticket prototypes yield no images; a new empty list is returned on each call.
     */
    public static List<CnpImage> getImageList(Context context) {
        return new ArrayList<CnpImage>();
    }
}
