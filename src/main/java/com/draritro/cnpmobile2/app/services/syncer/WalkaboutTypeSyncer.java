/*
 * Pulls walkabout-type rows changed since the last stored change from the server and writes them
 * into the content provider in batches. getChanges sends a GET whose headers carry the last-change
 * time in seconds and a chunk size, reads the Row-Count header as the expected total, and on 200
 * or 206 passes the body stream to processResultStream. That method reads one JSON object whose
 * values each become a ContentValues, collects them in arrays of DB_CHUNK_SIZE and bulk-inserts
 * each full array. It reports progress through the ProcessCallback as started, processed and
 * finished. empty calls delete on the same URI with no selection.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.WalkaboutTypeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class WalkaboutTypeSyncer
{
	private static final String LOG_TAG = "WalkaboutTypeSyncer";
	public static final String SYNCER_NAME = "WalkaboutType";
	static final String PATH = "/webservice/cnpmobile2/walkaboutType";
	static final long HTML_CHUNK_SIZE = 10000;

	static final int DB_CHUNK_SIZE = 200;

	private Context _context;

	// -----------------------------------------------
	static void getChanges(Context context, ProcessCallback cb) throws IOException
	// -----------------------------------------------
	{
		// Converts the stored Date from milliseconds to the seconds the server header expects, so
		// 1234567 ms becomes 1234.
		long lastChange = WalkaboutTypeHandler.getLastChange(context).getTime() / 1000;

		CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");
		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

		HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();
		// A missing Row-Count header gives a total of 0; a header that is not an integer throws
		// NumberFormatException.
		int sum = urlConnection.getHeaderField("Row-Count") == null ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));

		CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

		switch (statusCode)
		{
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_PARTIAL:
				// Full and partial responses are handled the same way.
				processResultStream(context, urlConnection.getInputStream(), cb, sum);
				break;
			default:
				// Any other status is only logged: nothing is inserted and the callback is never
				// told the sync started or finished.
				CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
				break;
		}
	}

	// -----------------------------------------------
	static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException
	// -----------------------------------------------
	{
		CnpLogger.i(LOG_TAG, "processResultStream");

		JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
		cb.started(SYNCER_NAME);

		int ai = 0;
		int ci = 0;

		jsonReader.beginObject();

		try
		{
			ContentValues[] values = new ContentValues[DB_CHUNK_SIZE];

			while (jsonReader.hasNext())
			{
				// The key is used only for logging; the row data comes from the value that follows
				// it.
				String jsonKey = jsonReader.nextName();
				CnpLogger.i(LOG_TAG, "got Object " + ci + "|" + ai + ": " + jsonKey);

				// toContentValues must consume exactly one value from the reader, or the next
				// nextName call reads from the wrong position.
				values[ai] = WalkaboutTypeHandler.toContentValues(jsonReader);

				// Once 200 rows are buffered they are inserted, and ci adds up the counts that
				// bulkInsert returns. The progress call passes that running count together with
				// the Row-Count total.
				if (++ai == DB_CHUNK_SIZE) {
					ai = 0;
					ci += context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_TYPE_URI, values);
					// A new array is allocated for the next chunk rather than reusing the one just
					// handed to bulkInsert.
					values = new ContentValues[DB_CHUNK_SIZE];
					cb.processed(48, "Syncing WalkaboutTypes", ci, sum);
					System.gc();
				}
			}

			// Inserts the rows collected since the last full chunk; ci then holds the total
			// reported to finished.
			ci += context.getContentResolver().bulkInsert(CnpContentProvider.WALKABOUT_TYPE_URI, values);

			jsonReader.endObject();
			cb.finished(SYNCER_NAME, ci);
			CnpLogger.i(LOG_TAG, "processResultStream 2");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
		}
	}

	static public boolean hasChanges(Context context)
	// -----------------------------------------------
	{
		// Always reports no changes, whatever the context.
		return false;
	}

	public static void empty(Context context)
	// -----------------------------------------------
	{
		context.getContentResolver().delete(CnpContentProvider.WALKABOUT_TYPE_URI , null, null);
	}
}
