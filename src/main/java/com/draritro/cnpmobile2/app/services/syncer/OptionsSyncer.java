/*
 * Downloads option rows from the server's Options endpoint and stores them in the local option
 * table through the content provider. getChanges sends a GET with a zero last-change value and the
 * HTML_CHUNK_SIZE chunk header, reads the expected total from Row-Count, and on 200 or 206 passes
 * the stream to processResultStream. processResultStream converts each JSON member with
 * OptionHandler and writes rows with bulkInsert in batches of DB_CHUNK_SIZE. It reports progress
 * to the ProcessCallback as it goes. hasChanges asks OptionHandler for pending local changes.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.OptionHandler;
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

public class OptionsSyncer
{
	public static final String SYNCER_NAME = "Options";
	private static final String LOG_TAG = OptionsSyncer.class.getSimpleName();
	static final String PATH = "/webservice/cnpmobile2/Options";
	/**
	 * Sent as the Partial-Chunk-Size request header.
	 */
	static final long HTML_CHUNK_SIZE = 2000;
	/**
	 * Number of rows buffered before each bulkInsert, which also sets the ContentValues array
	 * length.
	 */
	static final int DB_CHUNK_SIZE = 500;

	static void getChanges(Context context, ProcessCallback cb) throws IOException
	{
		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		// Always 0, so every request covers all changes since zero.
		long lastChange = 0;

		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();
		CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode);

		// Other statuses are logged only; processResultStream and the callback are skipped.
		if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
			int sum;
			try {
				// Falls back to 0 when the header is missing or not an integer, because parseInt
				// then throws NumberFormatException.
				sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
			} catch (NumberFormatException e) {
				sum = 0;
			}
			processResultStream(context, urlConnection.getInputStream(), cb, sum);
		} else {
			CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
		}

	}

	private static String readStream(InputStream is) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
		String line = r.readLine();
		while (line != null) {
			sb.append(line);
			line = r.readLine();
		}
		is.close();
		return sb.toString();
	}

	static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException {
		CnpLogger.i(LOG_TAG, "processResultStream");

		JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
		cb.started(SYNCER_NAME);
		// The response must start with an object whose member values are option rows; member names
		// are read and dropped.
		jsonReader.beginObject();
		int counter = 0;
		int index = 0;

		try {
			ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
			while(jsonReader.hasNext()) {
				jsonReader.nextName();
				fc[index] = OptionHandler.toContentValues(jsonReader);
				index++;
				// After 500 buffered rows the batch is inserted, a new array replaces it and the
				// index resets; progress is reported only at these points.
				if(index == DB_CHUNK_SIZE) {
					index = 0;
					counter += context.getContentResolver().bulkInsert(CnpContentProvider.OPTION_URI, fc);
					fc = new ContentValues[DB_CHUNK_SIZE];
					// The constant 70 is passed as percent, with counter summing the provider's
					// returned insert counts.
					cb.processed(70, "Syncing Options", counter, sum);
					System.gc();
				}
			}
			// Inserts whatever the loop left in the current array; for exactly 1000 entries this
			// runs after two full batches with the index back at 0.
			counter += context.getContentResolver().bulkInsert(CnpContentProvider.OPTION_URI, fc);

			jsonReader.endObject();
			cb.finished(SYNCER_NAME, counter);
			CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + counter);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed");
		}
	}

	public static boolean hasChanges(Context context) {
		// True when OptionHandler counts at least one pending local change.
		return OptionHandler.getChangesCount(context) > 0;
	}

	public static void empty(Context context)
	{
		context.getContentResolver().delete(CnpContentProvider.OPTION_URI, null, null);
	}

	public static List<CnpImage> getImageList(Context context)
	{
		// Returns a new empty list on each call.
		return new ArrayList<>();
	}


}
