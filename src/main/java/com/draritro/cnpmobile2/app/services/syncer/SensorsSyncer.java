/*
 * Pushes locally changed sensor rows to the server and streams the reply back into the sensor
 * table through the content provider. syncChanges POSTs SensorHandler's pending changes as UTF-8
 * JSON, or falls through to getChanges for a body-less GET when there are none. Both requests send
 * Partial-Last-Change in seconds and Partial-Chunk-Size. On status 200 or 206 they pass the body
 * and the Row-Count header to processResultStream, which bulk-inserts rows in chunks and reports
 * started, processed and finished to the ProcessCallback.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;
import android.util.MalformedJsonException;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.SensorHandler;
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

public class SensorsSyncer {

    public static final String SYNCER_NAME = "Sensors";

    private static final String LOG_TAG = "SensorsSyncer";

    static final String PATH = "/webservice/cnpmobile2/Sensors";

    /**
     * Rows buffered per bulkInsert in processResultStream, and the length of each ContentValues
     * array allocated there.
     */
    static final int DB_CHUNK_SIZE = 500;

    static final long HTML_CHUNK_SIZE = 2000;

    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

        JSONObject jo = SensorHandler.getChangesAsJson(context);
        // An empty change object means there is nothing to push, so a plain GET runs instead of
        // the POST and this method ends after it.
        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
            return;
        }
        // Integer division turns the millisecond Date value into whole seconds, e.g. 12,345 ms
        // becomes 12; the POST path uses the server-side timestamp while getChanges uses
        // getLastChange.
        long lastChange = SensorHandler.getLastChangeServer(context).getTime() / 1000;

        CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);


        // The whole JSON body is written and the writer closed before the response code is
        // requested.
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
                // A missing or non-numeric Row-Count makes parseInt throw NumberFormatException,
                // so sum stays 0 as the progress total.
                sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
            }
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        long lastChange = SensorHandler
                .getLastChange(context).getTime() / 1000;

        URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();

        CnpLogger.i(LOG_TAG, "getChanges result (part-last-change: " + lastChange + ")..." + statusCode);
        if (statusCode == 200 || statusCode == 206) {
            int sum = 0;

            try {
                sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
            } catch (NumberFormatException e) {
            }
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            // Other statuses only log the body through readStream; nothing is inserted and the
            // callback never starts.
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + readStream(urlConnection.getInputStream()));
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
        CnpLogger.i(LOG_TAG, "processResultStream start");
        // Expects one JSON object: member names are dropped and each value becomes a row via
        // SensorHandler.toContentValues, which must consume the whole value so the next nextName
        // call lines up.
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
        int counter = 0;
        cb.started("Sensors");
        int index = 0;
        try {
            jsonReader.beginObject();
            //insert in chunks of DB_CHUNK_SIZE rows
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                jsonReader.nextName();
                fc[index] = SensorHandler.toContentValues(jsonReader);
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + fc[index]);
                index++;
                // E.g. 1,230 members: the buffer is bulk-inserted and replaced at 500 and again at
                // 1,000, reporting progress each time; the last 230 rows go in with the insert
                // after the loop.
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.SENSOR_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(80, "Syncing Sensor", counter, sum);
                    System.gc();
                }
            }
            // Flushes rows gathered since the last full chunk; counter sums the bulkInsert
            // results, so finished reports the provider's count rather than the number of JSON
            // members.
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.SENSOR_URI, fc);
            jsonReader.endObject();
            cb.finished("Sensors", counter);
            CnpLogger.i(LOG_TAG, "processResultStream done");
        } catch (MalformedJsonException e) {
            CnpLogger.e(LOG_TAG, "MalformedJsonException");
            throw new RuntimeException("Json Parse and write to db failed");
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Json Parse and write to db failed");
        }
    }

    public static boolean hasChanges(Context context) {
        return SensorHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context) {
        context.getContentResolver().delete(CnpContentProvider.SENSOR_URI, null, null);
    }

    /**
     * Sensors carry no images, so each call returns a new empty list.
     */
    public static List<CnpImage> getImageList(Context context) {
        return new ArrayList<CnpImage>();
    }
}
