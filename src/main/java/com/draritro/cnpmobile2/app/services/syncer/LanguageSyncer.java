/*
 * Downloads translation rows from the server's Translation endpoint and stores them in the local
 * language table through the content provider. getChanges sends the request and, on a 200 or 206
 * response, passes the body stream to processResultStream. processResultStream reads the JSON
 * entries one at a time and writes them with bulkInsert in batches of DB_CHUNK_SIZE. While it
 * works, it reports started, processed after each full batch, and finished with the inserted count
 * to the ProcessCallback. The remaining methods query LanguageHandler, clear the table or return
 * an empty image list.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.LanguageHandler;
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

public class LanguageSyncer
{
	public static final String SYNCER_NAME = "Language";
	private static final String LOG_TAG = LanguageSyncer.class.getSimpleName();
	static final String PATH = "/webservice/cnpmobile2/Translation";
	static final long HTML_CHUNK_SIZE = 2000; //number of chunk rows for html-data-transfer
	static final int DB_CHUNK_SIZE = 500; //number of chunk rows for db bulk insert


	static void getChanges(Context context, ProcessCallback cb) throws IOException
	{
		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		// lastChange stays 0, so the Partial-Last-Change header requests changes since zero, not
		// since a stored timestamp.
		long lastChange = 0;

		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();
		CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode);

		// Both a full (200) and a partial (206) response count as success; any other status is
		// only logged, nothing is written and the callback is never started.
		if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
			int sum;
			try {
				// Row-Count becomes the expected total in progress reports; without the header
				// parseInt receives null and throws NumberFormatException, so the total falls back
				// to 0.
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

		// The body must be one JSON object; each member name is discarded and LanguageHandler
		// consumes the member's value as one row.
		JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
		cb.started(SYNCER_NAME);
		jsonReader.beginObject();
		int counter = 0;
		int index = 0;

		try {
			ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
			while(jsonReader.hasNext()) {
				jsonReader.nextName();
				fc[index] = LanguageHandler.toContentValues(jsonReader);
				index++;
				// A batch is written each time DB_CHUNK_SIZE rows are buffered: with 1200 entries,
				// writes happen at 500 and 1000 with a processed call after each, and the last 200
				// are written after the loop.
				if(index == DB_CHUNK_SIZE) {
					index = 0;
					counter += context.getContentResolver().bulkInsert(CnpContentProvider.LANGUAGE_URI, fc);
					fc = new ContentValues[DB_CHUNK_SIZE];
					cb.processed(60, "Syncing Language", counter, sum);
					System.gc();
				}
			}
			// Writes the remainder left in the current array after the loop; counter adds up the
			// row counts the provider returns, not the number of entries read.
			counter += context.getContentResolver().bulkInsert(CnpContentProvider.LANGUAGE_URI, fc);

			jsonReader.endObject();
			cb.finished(SYNCER_NAME, counter);
			CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + counter);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed");
		}
	}

	public static boolean hasChanges(Context context) {
		// True only when LanguageHandler reports at least one pending local change.
		return LanguageHandler.getChangesCount(context) > 0;
	}

	public static void empty(Context context)
	{
		context.getContentResolver().delete(CnpContentProvider.LANGUAGE_URI, null, null);
	}

	public static List<CnpImage> getImageList(Context context)
	{
		// Language rows have no images, so a new empty list is returned on every call.
		return new ArrayList<>();
	}

}
