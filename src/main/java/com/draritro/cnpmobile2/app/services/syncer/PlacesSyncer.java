/*
 * Exchanges workplace rows with the server's places endpoint and stores the response in the local
 * place table through the content provider. syncChanges checks PlaceHandler for pending local
 * changes. With none, it falls through to getChanges, a GET based on the local last-change time.
 * With some, it POSTs them as JSON, using the server-side last-change time. Both paths send a 200
 * or 206 response body to processResultStream, which converts each JSON member with PlaceHandler,
 * writes batches of DB_CHUNK_SIZE rows with bulkInsert and reports progress to the
 * ProcessCallback.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.ContentValues;
import android.content.Context;
import android.util.JsonReader;
import android.util.MalformedJsonException;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.PlaceHandler;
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

public class PlacesSyncer
{
	public static final String SYNCER_NAME = "Workplaces";
	private static final String LOG_TAG = PlacesSyncer.class.getSimpleName();
	static final String PATH = "/webservice/cnpmobile2/places";
	static final long HTML_CHUNK_SIZE = 2000; //number of chunk rows for html-data-transfer
	static final int DB_CHUNK_SIZE = 500; //number of chunk rows for db bulk insert




	static void syncChanges(Context context, ProcessCallback cb)
			throws IOException {

		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		JSONObject jo = PlaceHandler.getChangesAsJson(context);
		// An empty change object means there is nothing to upload, so the method does a plain GET
		// and returns without opening a POST connection.
		if (jo.length() < 1) {
			CnpLogger.i(LOG_TAG, "no changes so GET ...");
			getChanges(context, cb);
			return;
		}

		// The server-side last-change Date is converted from milliseconds to seconds, for example
		// 1500000000000 ms becomes 1500000000.
		long lastChange = PlaceHandler.getLastChangeServer(context).getTime()/1000;
		CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange +")...");

		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("POST");
		urlConnection.setDoInput(true);
		// Output must be enabled before getOutputStream is requested, and the request method and
		// headers must be set before the body is written.
		urlConnection.setDoOutput(true);

		OutputStream os = urlConnection.getOutputStream();
		BufferedWriter writer =
				new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		// The request body is the JSON text of the local changes, encoded as UTF-8.
		writer.write(jo.toString());
		writer.flush();
		writer.close();
		os.close();
		urlConnection.connect();

		// Reading the status code completes the request; the body after the upload is processed
		// like a GET response.
		int statusCode = urlConnection.getResponseCode();
		CnpLogger.i(LOG_TAG, "syncChanges result ..." +statusCode);

		if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
			int sum;
			try {
				// A missing or non-integer Row-Count leaves the progress total at 0.
				sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
			} catch (NumberFormatException e) {
				sum = 0;
			}
			processResultStream(context, urlConnection.getInputStream(), cb, sum);
		} else {
			// On failure the local changes are not marked or retried here, and nothing is
			// inserted.
			CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
		}

	}

	static void getChanges(Context context, ProcessCallback cb) throws IOException
	{
		//handle Parameters
		long lastChange = PlaceHandler.getLastChange(context).getTime() / 1000;
		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);

		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();
		// The log records the exact last-change value sent, so a response can be matched to its
		// request.
		CnpLogger.i(LOG_TAG, "getChanges result (part-last-change: "+lastChange+")..." +statusCode);

		if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
			int sum;
			try {
				sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
			} catch (NumberFormatException e) {
				sum = 0;
			}
			processResultStream(context, urlConnection.getInputStream(), cb, sum);
		} else {
			// On a non-success status the response stream is read in full with readStream and
			// logged as one string with the line breaks removed.
			CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + readStream(urlConnection.getInputStream()));
		}

	}

	private static String readStream(InputStream is) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		// Lines are joined without separators, and the stream is closed once the end is reached.
		BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
		String line = r.readLine();
		while (line != null) {
			sb.append(line);
			line = r.readLine();
		}
		is.close();
		return sb.toString();
	}

	static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException
	{
		CnpLogger.i(LOG_TAG, "processResultStream start");

		JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
		cb.started(SYNCER_NAME);


		try {
			// Unlike the other syncers, beginObject is inside the try, so malformed input at the
			// start is also caught below.
			jsonReader.beginObject();
			int counter = 0;
			int index = 0;

			ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];
			while(jsonReader.hasNext()) {
				jsonReader.nextName();
				fc[index] = PlaceHandler.toContentValues(jsonReader);
				// Logs every converted row with the inserted-so-far counter and its slot in the
				// current batch.
				CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + index + ": " + fc[index]);
				index++;
				// At 500 buffered rows the batch is inserted and progress is reported; a
				// 1300-entry response flushes at 500 and 1000 and writes the last 300 after the
				// loop.
				if(index == DB_CHUNK_SIZE) {
					index = 0;
					counter += context.getContentResolver().bulkInsert(CnpContentProvider.PLACE_URI, fc);
					fc = new ContentValues[DB_CHUNK_SIZE];
					// The constant 1 is passed as percent, with counter as the amount and the
					// Row-Count total as known.
					cb.processed(1, "Syncing Workplaces", counter, sum);
					System.gc();
				}
			}
			// Inserts the rows left over from the loop; counter sums the provider's returned
			// insert counts.
			counter += context.getContentResolver().bulkInsert(CnpContentProvider.PLACE_URI, fc);

			jsonReader.endObject();
			cb.finished(SYNCER_NAME, counter);
			CnpLogger.i(LOG_TAG, "processResultStream done");
		}catch(MalformedJsonException e) {
			CnpLogger.e(LOG_TAG, "MalformedJsonException");
			throw new RuntimeException("Json Parse and write to db failed");
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed");
		}

	}


	public static boolean hasChanges(Context context)
	{
		// True when PlaceHandler reports pending local changes, which is also the case in which
		// syncChanges chooses POST.
		return PlaceHandler.getChangesCount(context) > 0;
	}

	public static void empty(Context context)
	{
		// Requests deletion on PLACE_URI with no selection or arguments.
		context.getContentResolver().delete(CnpContentProvider.PLACE_URI, null, null);
	}

	public static List<CnpImage> getImageList(Context context)
	{
		// Workplace rows have no images here, so an empty list is returned.
		return new ArrayList<>();
	}



}
