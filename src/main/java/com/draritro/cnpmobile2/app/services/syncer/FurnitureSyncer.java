/*
 * Two-way sync for furniture rows. syncChanges gathers locally changed rows as a JSON object; with
 * none it falls back to getChanges, otherwise it POSTs them with the last server change time, and
 * in both cases a 200 or 206 body goes to processResultStream. That method streams a JSON object
 * whose values are rows into the content provider in batches of DB_CHUNK_SIZE while reporting
 * through the callback. getImageList reads the stored payloads back and gathers each Furniture's
 * images; hasChanges and empty act on the same furniture store.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.FurnitureHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Furniture;
import com.draritro.cnpmobile2.app.utils.IoHelper;
import com.google.common.io.ByteStreams;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureSyncer {

    public static final String SYNCER_NAME = "Furniture";

    private static final String LOG_TAG = "FurnitureSyncer";

    private Context _context;

    /**
     * Rows per bulkInsert; 450 rows are written as 200, 200 and a final 50 after the loop.
     */
    final static int DB_CHUNK_SIZE = 200;
    final static long HTML_CHUNK_SIZE = 2000;
    final static String PATH = "/webservice/cnpmobile2/Furniture";

    /**
     * The POST body carries the local changes, and its response is handled exactly like a GET
     * result, as rows to store.
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        JSONObject jo = FurnitureHandler.getChangesAsJson(context);

        // An empty object means there are no local edits, so a plain GET runs instead and nothing
        // is posted.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }

        // Uses getLastChangeServer, whereas the GET path uses getLastChange; both are sent in
        // whole seconds.
        long timestamp = FurnitureHandler.getLastChangeServer(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "update changes so POST (" + timestamp + ")...");

        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(timestamp));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        // Output has to be enabled before getOutputStream is called, or the connection refuses to
        // give a stream.
        urlConnection.setDoOutput(true);
        OutputStream os = urlConnection.getOutputStream();

        BufferedWriter writer;
        // StandardCharsets exists from API 19; older devices name the charset by string, and both
        // branches write UTF-8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
        }else {
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        }
        writer.write(jo.toString());
        writer.flush();
        // The body is flushed and closed before the status is read, because getResponseCode sends
        // the request and waits for the reply.
        writer.close();
        os.close();
        urlConnection.connect();
        int rowCount;
        int statusCode = urlConnection.getResponseCode();
        CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);
        if (statusCode == 200 || statusCode == 206) {
            try {
                // A missing header makes parseInt(null) throw NumberFormatException, caught here
                // so the count falls back to 0.
                rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
                rowCount = 0;
            }
            processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
        } else {
            // Nothing is stored for any other status; the content is only logged.
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // Starts from the newest local change in whole seconds, so 5999 ms is sent as 5.
        long timestamp = FurnitureHandler.getLastChange(context).getTime() / 1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + timestamp + ") ...");
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(timestamp));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");
        int rowCount;
        int statusCode = urlConnection.getResponseCode();
        try {
            // As on the POST path, a missing or non-numeric Row-Count falls back to 0 and only
            // weakens progress reporting.
            try {
                rowCount = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException nfe) {
                rowCount = 0;
            }

            // Logs the raw header, so a missing one shows as null even though rowCount is 0.
            CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + " -- " + urlConnection.getHeaderField("Row-Count"));
            if (statusCode == 200 || statusCode == 206) {
                processResultStream(context, urlConnection.getInputStream(), cb, rowCount);
            } else {
                CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
            }
        } catch (FileNotFoundException | NumberFormatException e) {
            // Either exception raised while reading or processing the response is logged with the
            // URL, status and body instead of being thrown.
            CnpLogger.e(LOG_TAG, "getChanges result failed " + PreferencesStore.getServerUrl(context) + PATH + " -> " + statusCode + " -- \" :" + IoHelper.streamToString(urlConnection.getInputStream()));
        }

    }

    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int rowCount) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        int counter2 = 0;
        int counter1 = 0;
        JsonReader jsonReader = null;
        // Holds the last member name read, so the IllegalStateException message shows where
        // parsing stopped; it stays empty if the failure comes before the first member.
        String name = "";
        try {
            // Built inside the try, so an IllegalStateException from beginObject on a body that is
            // not an object is also caught.
            jsonReader = new JsonReader(new InputStreamReader(is));
            cb.started(SYNCER_NAME);
            jsonReader.beginObject();
            ContentValues fc[] = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                name = jsonReader.nextName();
                // The handler reads the member's whole value, leaving the reader at the next name.
                fc[counter1] = FurnitureHandler.toContentValues(jsonReader);
                counter1++;
                if (counter1 == DB_CHUNK_SIZE) {
                    counter1 = 0;
                    counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    // counter2 counts rows stored so far against the server's Row-Count, which is
                    // 0 when absent.
                    cb.processed(6, "Syncing Furniture", counter2, rowCount);
                    System.gc();
                }
            }
            // make sure we save the remaining content
            counter2 += context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_URI, fc);

            jsonReader.endObject();
            // Reached only after the last batch; on any exception, started is never followed by
            // finished.
            cb.finished(SYNCER_NAME, counter2);
            CnpLogger.i(LOG_TAG, "processResultStream 2");

        } catch (IllegalStateException e) {
            // Logs the bytes still unread in the underlying stream, then rethrows with the member
            // name where parsing failed.
            CnpLogger.e(LOG_TAG, "Illegal State Exception on : " + new String(ByteStreams.toByteArray(is)));
            throw new RuntimeException("Json IllegalStateException failed: " + name + e.getMessage());

        } catch (JSONException e) {
            e.printStackTrace();
            // Becomes unchecked, so callers get a RuntimeException rather than an IOException.
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        }
    }

    public static boolean hasChanges(Context context) {
        // True when the handler counts at least one local furniture change.
        return (FurnitureHandler.getChangesCount(context) > 0);
    }

    public static void empty(Context context) {
        // A null selection deletes every furniture row.
        context.getContentResolver().delete(CnpContentProvider.FURNITURE_URI, null, null);
    }

    public static List<CnpImage> getImageList(Context context) {
        List<CnpImage> list = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(CnpContentProvider.FURNITURE_URI, new String[] { "payload" }, null, null, null);
        // An empty result closes the cursor and returns before moveToFirst.
        if (cursor.getCount() < 1) {
            cursor.close();
            return list;
        }

        cursor.moveToFirst();
        try {
            do {
                // Column 0 is payload, the only column asked for.
                JSONObject jo = new JSONObject(cursor.getString(0));
                Furniture furniture = Furniture.parse(jo);
                // Every image of each parsed Furniture is appended, so the list spans all stored
                // rows.
                list.addAll(furniture.getImageList());
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad payload discards everything collected so far and returns an empty list.
            return new ArrayList<>();
        } finally {
            // Closes the cursor on both the normal return and the JSON-failure return.
            cursor.close();
        }
        return list;
    }

}
