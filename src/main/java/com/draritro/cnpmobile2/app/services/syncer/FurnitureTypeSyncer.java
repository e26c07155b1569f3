/*
 * Pulls furniture types changed on the server since the last local change and stores them through
 * the content provider. getChanges sends the last change time in seconds and a chunk size as
 * request headers. It hands a 200 or 206 response body to processResultStream, which reads one
 * JSON object whose member values are single records and bulk-inserts them in groups of 200 while
 * reporting progress to the callback. Other helpers report pending local changes, delete every
 * stored row, and collect the images named in stored payloads.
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
import com.draritro.cnpmobile2.app.contract.FurnitureTypeHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;
import com.draritro.cnpmobile2.app.contract.obj.FurnitureType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FurnitureTypeSyncer {
	private static final String LOG_TAG = "FurnitureTypeSyncer";

	static final String PATH = "/webservice/cnpmobile2/" + "FurnitureTypes";
	public final static String SYNCER_NAME = "FurnitureType";
	/**
	 * Records per bulk insert, and the length of each buffer array handed to bulkInsert.
	 */
	static final int DB_CHUNK_SIZE = 200;
	/**
	 * Sent as the Partial-Chunk-Size header; its effect is decided by the server.
	 */
	static final long HTML_CHUNK_SIZE = 2000;
	private Context _context;

	static void getChanges(Context context, ProcessCallback cb) throws IOException {
		// The last change time in milliseconds is cut to whole seconds by integer division, so
		// 5500 ms becomes 5.
		long lastChange = FurnitureTypeHandler.getLastChange(context).getTime() / 1000;
		CnpLogger.i(LOG_TAG, "getChanges start (" + lastChange + ") ...");

		URL url = new URL(PreferencesStore.getServerUrl(context) + PATH);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		CnpWebserviceHeader.setCnpHeaders(context, urlConnection);
		urlConnection.setRequestProperty("Partial-Last-Change", String.valueOf(lastChange));
		urlConnection.setRequestProperty("Partial-Chunk-Size", String.valueOf(HTML_CHUNK_SIZE));
		urlConnection.setRequestMethod("GET");

		int statusCode = urlConnection.getResponseCode();

		// A missing Row-Count header gives 0; the total only feeds progress reports.
		int sum = urlConnection.getHeaderField("Row-Count") == null ? 0 : Integer.parseInt(urlConnection.getHeaderField("Row-Count"));

		CnpLogger.i(LOG_TAG, "getChanges result ..." + statusCode + " -- " + sum);

		// 206 is accepted alongside 200, so a partial response is processed the same way as a full
		// one.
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
				// The member name is read and dropped; only its value is turned into a row.
				jsonReader.nextName();

				fc[ind] = FurnitureTypeHandler.toContentValues(jsonReader);

				ind++;
				// With 450 members, inserts happen after the 200th and 400th, reporting progress
				// 200 and 400, and the 50 left over go in the insert after the loop.
				if (ind == DB_CHUNK_SIZE) {
					ind = 0;
					int insRows = context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_TYPE_URI, fc);
					counter += insRows;
					fc = new ContentValues[DB_CHUNK_SIZE];

					cb.processed(7, "Syncing Furniture Types", counter, sum);

					System.gc();
				}
			}

			// Inserts the records read since the last full chunk; counter sums the row counts the
			// provider reports, not the members read.
			int insRows = context.getContentResolver().bulkInsert(CnpContentProvider.FURNITURE_TYPE_URI, fc);
			counter += insRows;

			jsonReader.endObject();

			cb.finished(SYNCER_NAME, counter);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("Json Parse and write to db failed");
		}
		CnpLogger.i(LOG_TAG, "processResultStream 2");

	}

	public static boolean hasChanges(Context context) {
		return FurnitureTypeHandler.getChangesCount(context) > 0;
	}

	public static void empty(Context context) {
		context.getContentResolver().delete(CnpContentProvider.FURNITURE_TYPE_URI, null, null);
	}

	public static List<CnpImage> getImageList(Context context) {
		ArrayList<CnpImage> cnpImages = new ArrayList<>();

		Uri uri = CnpContentProvider.FURNITURE_TYPE_URI;
		// Parses the payload column of every stored row and gathers the images each names; one
		// malformed payload makes the whole result empty, and no rows also give an empty list.
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"payload"}, null, null, null);
		if (cursor.getCount() < 1) {
			return cnpImages;
		}
		cursor.moveToFirst();
		try {
			do {
				FurnitureType furnitureType = FurnitureType.parse(new JSONObject(cursor.getString(0)));
				cnpImages.addAll(furnitureType.getImageList());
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
