/*
 * Synchronises audit rows between the local content provider and the server's webservice.
 * syncChanges uploads local changes as a JSON POST and otherwise delegates to getChanges, which
 * asks only for rows changed since the local last change time. A 200 or 206 reply from either is
 * streamed by processResultStream into the provider in batches, with progress sent to
 * ProcessCallback. hasChanges and empty work on the same table, and getImageList parses stored
 * payloads back into audits to gather their images.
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
import com.draritro.cnpmobile2.app.contract.AuditHandler;
import com.draritro.cnpmobile2.app.contract.obj.Audit;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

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

public class AuditSyncer {

    private Context _context;

    private static final String LOG_TAG = "AuditSyncer";

    /**
     * Value of the Partial-Chunk-Size request header. DB_CHUNK_SIZE separately sets how many rows
     * each bulkInsert writes.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    static final int DB_CHUNK_SIZE = 200;

    /**
     * Appended to the base URL that PreferencesStore supplies on each request.
     */
    static final String PATH = "/webservice/cnpmobile2/Audit";

    public static final String SYNCER_NAME = "Audit";

    /**
     * If the changes JSON has no keys there is nothing to upload, so the call falls through to a
     * GET instead.
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context)+PATH);

        JSONObject jo = AuditHandler.getChangesAsJson(context);

        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
        } else {
            // Sends the server-side last change time in whole seconds. Integer division drops the
            // millisecond remainder, so 7400 ms becomes 7.
            long lastChange = AuditHandler.getLastChangeServer(context).getTime()/1000;
            CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
            urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
            urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The body can only be written because doOutput was enabled first. Closing the writer
            // sends the UTF-8 JSON before the response code is read.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(jo.toString());
            writer.flush();
            writer.close();
            os.close();
            urlConnection.connect();

            int statusCode = urlConnection.getResponseCode();
            CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);

            // Partial content (206) and full success (200) are processed the same way.
            if ((statusCode == 200) || (statusCode == 206)) {
                int sum = 0;
                try {
                    // parseInt throws NumberFormatException for null as well as for bad text, so
                    // an absent or malformed Row-Count leaves sum at 0.
                    sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
                } catch (NumberFormatException ignored) {}
                processResultStream(context, urlConnection.getInputStream(), cb, sum);
            } else {
                // A failed upload is only logged. No callback fires, and nothing is thrown to the
                // caller.
                CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
            }
        }
    }

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // Starts from the local last change time, not the server one used by the POST path.
        long lastChange = AuditHandler.getLastChange(context).getTime()/1000;
        CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

        URL url = new URL(PreferencesStore.getServerUrl(context)+PATH);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

        CnpWebserviceHeader.setCnpHeaders(context, urlConnection);

        urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
        urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
        urlConnection.setRequestMethod("GET");

        int statusCode = urlConnection.getResponseCode();
        int sum = 0;
        if (urlConnection.getHeaderField("Row-Count") != null) sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
        CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

        if ((statusCode == 200) || (statusCode == 206)) {
            processResultStream(context, urlConnection.getInputStream(), cb, sum);
        } else {
            CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
        }
    }

    /**
     * Reads a top-level object whose member names are logged and whose values become rows through
     * AuditHandler. Rows collect in an array of 200, and each full array is bulk inserted, swapped
     * for a new one and reported against sum. For example, 230 entries mean one insert at 200 and
     * a final insert after the loop holding the other 30.
     */
    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));

        // Listeners are told the sync started before parsing, so a bad body can fail after
        // started.
        cb.started(SYNCER_NAME);
        jsonReader.beginObject();

        int counter = 0;
        int index = 0;

        try {
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + name);
                fc[index] = AuditHandler.toContentValues(jsonReader);
                index++;
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    // Adds the count bulkInsert reports, which is what finished later receives.
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(20, "Syncing Audits", counter, sum);
                    System.gc();
                }
            }
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            // Wraps a JSONException unchecked, so finished is never called. IOExceptions from the
            // reader propagate as they are.
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        };
    }

    public static boolean hasChanges(Context context) {
        // True once the handler counts any locally changed audit.
        return AuditHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context) {
        // Null selection and arguments clear every row behind the audit URI.
        context.getContentResolver().delete(CnpContentProvider.AUDIT_URI, null, null);
    }

    /**
     * Returns an empty list when there are no rows, or when any single payload fails to parse,
     * which discards the images already collected.
     */
    public static List<CnpImage> getImageList(Context context) {
        ArrayList<CnpImage> cnpImages = new ArrayList<>();

        Uri uri = CnpContentProvider.AUDIT_URI;
        String[] columns = {"payload"};
        String whereClause = null;
        String whereArgs[] = null;
        String sortOrder = null;

        Cursor cursor = context.getContentResolver().
                query(uri, columns, whereClause, whereArgs, sortOrder);

        // Guards the do-while below, which calls getString before it first checks moveToNext.
        if (cursor.getCount() < 1) {
            cursor.close();
            return cnpImages;
        }

        cursor.moveToFirst();

        try {
            do {
                Audit audit = Audit.parse(new JSONObject(cursor.getString(0)));
                cnpImages.addAll(audit.getImageList());
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            // Runs on every exit from the try, including the return from the catch.
            cursor.close();
        }

        return cnpImages;
    }
}
