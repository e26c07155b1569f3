/*
 * Downloads map rows from the server's maps endpoint and stores them in the local maps table
 * through the content provider. The request path is the same as in the other syncers: getChanges
 * sends a GET with fixed paging headers and, on success, streams the JSON body into
 * processResultStream. processResultStream converts each member with MapsHandler and writes rows
 * with bulkInsert in batches of DB_CHUNK_SIZE, reporting progress to the callback. hasChanges
 * always returns false. Image references come from MapsHandler.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.MapsHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;

public class MapsSyncer
{
	public static final String SYNCER_NAME = "Maps";
	private static final String LOG_TAG = MapsSyncer.class.getSimpleName();
	static final String PATH = "/webservice/cnpmobile2/maps";
	static final long HTML_CHUNK_SIZE = 2000; //number of chunk rows for html-data-transfer
	static final int DB_CHUNK_SIZE = 500; //number of chunk rows for db bulk insert

	static void getChanges(Context context, ProcessCallback callback) throws IOException
	{
		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		// Fixed at 0, so the server is asked for all changes since zero on every call.
		long lastChange = 0;
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		// Among these syncers, only this one sends Map-Max-Size, with the fixed value 14000.
		urlConnection.setRequestProperty("Map-Max-Size", String.valueOf(14000));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();
		CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode);

		// 200 and 206 are both accepted; on any other status the connection content is logged, and
		// neither the table nor the callback is touched.
		if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
			int sum;
			try {
				// A missing or non-numeric Row-Count throws NumberFormatException, which leaves
				// the reported total at 0.
				sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
			} catch (NumberFormatException e) {
				sum = 0;
			}
			processResultStream(context, urlConnection.getInputStream(), callback, sum);
		} else {
			String error = String.valueOf(urlConnection.getContent());
			CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + error);
		}

	}

	private static String readStream(InputStream is) throws IOException {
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

	static void processResultStream(Context context, InputStream is, ProcessCallback callback, int sum) throws IOException {
		CnpLogger.i(LOG_TAG, "processResultStream");

		JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
		callback.started(SYNCER_NAME);
		// Reads a single top-level object; each member value is one maps row, and the member names
		// are skipped.
		jsonReader.beginObject();
		int counter = 0;
		int index = 0;

		try {
			ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
			while(jsonReader.hasNext()) {
				jsonReader.nextName();
				fc[index] = MapsHandler.toContentValues(jsonReader);
				index++;
				// A full batch is flushed and a new array is allocated, so index restarts at 0;
				// for 750 entries one flush happens at 500 and the last 250 are written after the
				// loop.
				if(index == DB_CHUNK_SIZE) {
					index = 0;
					counter += context.getContentResolver().bulkInsert(CnpContentProvider.MAPS_URI, fc);
					fc = new ContentValues[DB_CHUNK_SIZE];
					// Passes the constant 2 as the percent argument, together with the rows
					// inserted so far and the Row-Count total.
					callback.processed(2, "Syncing Maps", counter, sum);
					System.gc();
				}
			}
			// Writes the final partial batch; counter is the sum of the provider's returned insert
			// counts and is reported to finished.
			counter += context.getContentResolver().bulkInsert(CnpContentProvider.MAPS_URI, fc);

			jsonReader.endObject();
			callback.finished(SYNCER_NAME, counter);
			CnpLogger.i(LOG_TAG, "processResultStream 2 finished " + counter);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed");
		}
	}

	public static boolean hasChanges(Context context) {
		// Always false, whatever is stored locally.
		return false;
	}

	public static void empty(Context context)
	{
		// Requests deletion on MAPS_URI with no selection or arguments.
		context.getContentResolver().delete(CnpContentProvider.MAPS_URI, null, null);
	}

	public static List<CnpImage> getImageList(Context context)
	{
		// Unlike the other syncers shown, this one delegates to MapsHandler for the image list.
		return MapsHandler.getImageList(context);
	}
}
