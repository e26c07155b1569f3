/*
 * Synchronizes labels in both directions with the server. syncChanges posts locally changed labels
 * as one JSON body when there are any, and otherwise falls back to a plain GET through getChanges.
 * Either way the response body goes to processResultStream, which bulk-inserts records through the
 * content provider in groups of 200 and reports progress. Other helpers report pending changes,
 * delete all stored labels and collect the images named in stored payloads.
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
import com.draritro.cnpmobile2.app.contract.LabelHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.Label;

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

public class LabelSyncer {
	private static final String LOG_TAG = "LabelSyncer";

	static final String PATH = "/webservice/cnpmobile2/" + "Label";
	public final static String SYNCER_NAME = "Label";
	static final int DB_CHUNK_SIZE = 200;
	private Context _context;

	// Const
	static final long HTML_CHUNK_SIZE = 10000;

	static void syncChanges(Context context, ProcessCallback cb) throws IOException {
		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		JSONObject jo = LabelHandler.getChangesAsJson(context);
		// An empty change object means there is nothing local to send.
		if (jo.length() < 1) {
			CnpLogger.i(LOG_TAG, "no changes so GET ...");
			getChanges(context, cb);
		} else {
			// The POST uses the last change time known from the server, while getChanges uses
			// LabelHandler.getLastChange; both are cut to whole seconds.
			long lastChange = LabelHandler.getLastChangeServer(context).getTime() / 1000;
			CnpLogger.i(LOG_TAG, "update changes so POST (" + lastChange + ")...");

			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
			urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
			// The chunk size of 10000 is only passed on in this header; how the server applies it
			// is not decided here.
			urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
			urlConnection.setRequestMethod("POST");

			// OutPut (send Changes)
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);

			OutputStream os = urlConnection.getOutputStream();
			// Changes are written as UTF-8 JSON, and closing the streams ends the request body
			// before the response is read.
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			writer.write(jo.toString());
			writer.flush();
			writer.close();
			os.close();

			urlConnection.connect();

			int statusCode = urlConnection.getResponseCode();
			CnpLogger.i(LOG_TAG, "syncChanges result ..." + statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
				int sum = 0;
				try {
					// A missing or non-numeric Row-Count leaves sum at 0, since parseInt throws
					// NumberFormatException for null as well.
					sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
				} catch (NumberFormatException ignore) {}
				processResultStream(context, urlConnection.getInputStream(), cb, sum);
			} else {
				CnpLogger.i(LOG_TAG, "syncChanges FAILED :  \n" + urlConnection.getContent());
			}
		}
	}

	static void getChanges(Context context, ProcessCallback cb) throws IOException {
		long lastChange = LabelHandler.getLastChange(context).getTime() / 1000;
		CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();

		CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + urlConnection.getHeaderField("Row-Count"));
		// Same fallback to 0 as in syncChanges.
		int sum = 0;
		try {
			sum = Integer.parseInt(urlConnection.getHeaderField("Row-Count"));
		} catch (NumberFormatException ignore) {}
		if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
			processResultStream(context, urlConnection.getInputStream(), cb, sum);
		} else {
			CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
		}
	}

	static void processResultStream(Context context, InputStream is, ProcessCallback cb, int sum) throws IOException {
		CnpLogger.i(LOG_TAG, "processResultStream");

		JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
		cb.started(SYNCER_NAME);

		jsonReader.beginObject();
		int ind = 0;
		int counter = 0;

		try {
			ContentValues[] fc = new ContentValues[DB_CHUNK_SIZE];

			while (jsonReader.hasNext()) {
				String name = jsonReader.nextName();
				// Logs each member name with the rows inserted so far and its slot in the current
				// chunk, e.g. 200|5 for the sixth record after the first full chunk.
				CnpLogger.i(LOG_TAG, "got Object " + counter + "|" + ind + ": " + name);

				fc[ind] = LabelHandler.toContentValues(jsonReader);

				ind++;
				// Every 200 records are inserted, and progress is reported as rows inserted so far
				// against the Row-Count total.
				if (ind == DB_CHUNK_SIZE) {
					ind = 0;
					int insRows = context.getContentResolver().bulkInsert(CnpContentProvider.LABEL_URI, fc);
					counter += insRows;
					fc = new ContentValues[DB_CHUNK_SIZE];

					cb.processed(18, "Syncing Labels", counter, sum);

					System.gc();
				}
			}

			// Inserts whatever was read since the last full chunk.
			int insRows = context.getContentResolver().bulkInsert(CnpContentProvider.LABEL_URI, fc);
			counter += insRows;

			jsonReader.endObject();

			cb.finished(SYNCER_NAME, counter);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed: " + e.getMessage());
		}
		CnpLogger.i(LOG_TAG, "processResultStream 2");
	}

	public static boolean hasChanges(Context context) {
		return LabelHandler.getChangesCount(context) > 0;
	}

	public static void empty(Context context) {
		context.getContentResolver().delete(CnpContentProvider.LABEL_URI, null, null);
	}

	public static List<CnpImage> getImageList(Context context) {
		ArrayList<CnpImage> cnpImages = new ArrayList<>();

		Uri uri = CnpContentProvider.LABEL_URI;
		// Parses the payload of each stored label; any payload that fails to parse discards the
		// whole list and returns an empty one.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
		if (cursor.getCount() < 1) {
			return cnpImages;
		}
		cursor.moveToFirst();
		try {
			do {
				Label label = Label.parse(new JSONObject(cursor.getString(0)));
				cnpImages.addAll(label.getImageList());
			} while (cursor.moveToNext());
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<>();
		} finally {
			cursor.close();
		}
		return cnpImages;
	}

}
