/*
 * Keeps local audit answer rows in step with the server's webservice. syncChanges posts locally
 * changed answers, and when there are none it falls back to getChanges, which pulls rows changed
 * since the last known change time. Both hand a 200 or 206 response to processResultStream, which
 * streams the JSON object into the content provider in batches while reporting progress to the
 * ProcessCallback. hasChanges and empty query or clear the same table, and getImageList rebuilds
 * answer objects from stored payloads to collect their images.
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
import com.draritro.cnpmobile2.app.contract.AuditAnswerHandler;
import com.draritro.cnpmobile2.app.contract.obj.AuditAnswer;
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

public class AuditAnswerSyncer {

    private Context _context;

    private static final String LOG_TAG = "AuditAnswerSyncer";

    /**
     * Sent to the server as the Partial-Chunk-Size header. DB_CHUNK_SIZE, by contrast, is the
     * number of rows written per bulkInsert.
     */
    static final long HTML_CHUNK_SIZE = 10000;
    static final int DB_CHUNK_SIZE = 200;

    /**
     * Appended to the server base URL, which is read from PreferencesStore on every request.
     */
    static final String PATH = "/webservice/cnpmobile2/AuditAnswer";

    /**
     * Passed to the callback's started and finished so listeners can tell which table is syncing.
     */
    public static final String SYNCER_NAME = "AuditAnswer";

    /**
     * Chooses between upload and download by the size of the changes JSON: an object with no keys
     * means nothing to send, so a plain GET is done instead.
     */
    static void syncChanges(Context context, ProcessCallback cb) throws IOException {
        URL url = new URL(PreferencesStore.getServerUrl(context)+PATH);

        JSONObject jo = AuditAnswerHandler.getChangesAsJson(context);

        if (jo.length() < 1) {
            CnpLogger.i(LOG_TAG, "no changes so GET ...");
            getChanges(context, cb);
        } else {
            // The stamp sent is the last change known from the server, converted from milliseconds
            // to whole seconds by integer division. For example, 5999 ms becomes 5.
            long lastChange = AuditAnswerHandler.getLastChangeServer(context).getTime()/1000;
            CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
            urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
            urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // doOutput must be set before getOutputStream. Closing the writer pushes the UTF-8
            // body out before the response code is requested.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(jo.toString());
            writer.flush();
            writer.close();
            os.close();
            urlConnection.connect();

            int statusCode = urlConnection.getResponseCode();
            CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);

            // 206 is handled exactly like 200, and both bodies go through the same streaming
            // parser.
            if ((statusCode == 200) || (statusCode == 206)) {
                int sum = 0;
                try {
                    // Integer.parseInt also throws NumberFormatException for a null argument, so a
                    // missing Row-Count header leaves the progress total at 0 instead of aborting.
                    sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
                } catch (NumberFormatException ignored) {}
                processResultStream(context, urlConnection.getInputStream(), cb, sum);
            } else {
                // A failed status is only logged. The callback hears neither started nor finished,
                // and no exception reaches the caller.
                CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
            }
        }
    }

    static void getChanges(Context context, ProcessCallback cb) throws IOException {
        // Uses the local last change time, whereas the POST path sends the server's.
        long lastChange = AuditAnswerHandler.getLastChange(context).getTime()/1000;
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
     * Expects a top-level object whose member names are only logged and whose values the handler
     * turns into rows. Rows fill a fixed array, and each full batch of 200 is bulk inserted,
     * replaced by a fresh array and reported against sum. For example, 450 entries give inserts
     * after 200 and 400, then one more after the loop for the remaining 50.
     */
    static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException {
        CnpLogger.i(LOG_TAG, "processResultStream");
        JsonReader jsonReader = new JsonReader(new InputStreamReader(is));

        // started fires before any JSON is consumed, so a malformed body can still throw after
        // listeners were told the sync began.
        cb.started(SYNCER_NAME);
        jsonReader.beginObject();

        int counter = 0;
        int index = 0;

        try {
            ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + name);
                fc[index] = AuditAnswerHandler.toContentValues(jsonReader);
                index++;
                if (index == DB_CHUNK_SIZE) {
                    index = 0;
                    // counter adds what bulkInsert reports as inserted, not the number of entries
                    // read.
                    counter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_ANSWER_URI, fc);
                    fc = new ContentValues[DB_CHUNK_SIZE];
                    cb.processed(21, "Syncing AuditAnswers", counter, sum);
                    System.gc();
                }
            }
            counter += context.getContentResolver().bulkInsert(CnpContentProvider.AUDIT_ANSWER_URI, fc);
            jsonReader.endObject();
            cb.finished(SYNCER_NAME, counter);
            CnpLogger.i(LOG_TAG, "processResultStream 2");
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from the handler is rethrown unchecked, so finished is skipped.
            // IOExceptions from the reader pass through unchanged.
            throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
        };
    }

    public static boolean hasChanges(Context context) {
        // True when the handler counts at least one locally changed answer.
        return AuditAnswerHandler.getChangesCount(context) > 0;
    }

    public static void empty(Context context) {
        // Null selection and arguments delete every row behind the answer URI.
        context.getContentResolver().delete(CnpContentProvider.AUDIT_ANSWER_URI, null, null);
    }

    /**
     * Returns an empty list when there are no rows, or when any stored payload fails to parse, so
     * one bad row hides the images of all the others.
     */
    public static List<CnpImage> getImageList(Context context) {
        ArrayList<CnpImage> cnpImages = new ArrayList<>();

        Uri uri = CnpContentProvider.AUDIT_ANSWER_URI;
        String[] columns = {"payload"};
        String whereClause = null;
        String whereArgs[] = null;
        String sortOrder = null;

        Cursor cursor = context.getContentResolver().
                query(uri, columns, whereClause, whereArgs, sortOrder);

        // Without this return, moveToFirst would find no row on an empty cursor, and the do-while
        // would still call getString.
        if (cursor.getCount() < 1) {
            cursor.close();
            return cnpImages;
        }

        cursor.moveToFirst();

        try {
            do {
                AuditAnswer auditAnswer = AuditAnswer.parse(new JSONObject(cursor.getString(0)));
                cnpImages.addAll(auditAnswer.getImageList());
            } while (cursor.moveToNext());
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            // Closes the cursor on every exit from the try, including the return inside the catch.
            cursor.close();
        }

        return cnpImages;
    }
}
