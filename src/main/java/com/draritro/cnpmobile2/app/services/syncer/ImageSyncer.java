/*
 * Moves images between the device and the server over HTTP. sync first uploads every locally
 * changed image, one after another on the calling thread. It then starts downloads of either all
 * uncached images or only the important uncached ones. Downloads run one at a time: getNext starts
 * a background download, and the callback, posted to the main thread once the file is saved,
 * starts the next index until the list is exhausted and then reports finished. Each upload is a
 * multipart POST whose JSON reply gives the server id stored back on the image record.
 */
package com.draritro.cnpmobile2.app.services.syncer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads locally changed images and downloads uncached ones, either only the important ones or all of them.
 */
public class ImageSyncer {
	private static final String LOG_TAG = "ImageSyncer";

	/**
	 * Separates the parts of the multipart upload body: the part opens with two hyphens and this
	 * value, and the body ends with it followed by two more hyphens.
	 */
	private static final String BOUNDARY = "gc0p4Jq0M2Yt08jU534c0p";
	private static final String TWO_HYPHEN = "--";
	private static final String CRLF = "\r\n";

	/**
	 * Both _SIZE_ placeholders are filled together, since String.replace substitutes every
	 * occurrence.
	 */
	private static final String IMG_DOWNLOAD_PATH = "/webservice/cnpmobile2/img?picId=_CNP_ID_&maxHeight=_SIZE_&maxWidth=_SIZE_&fillToMax=0";
	/**
	 * _CNP_PATH_ takes the image's cnpPath on upload and a numeric id in deleteImage.
	 */
	private static final String IMG_UPLOAD_URL = "/webservice/cnpmobile2/img?path=_CNP_PATH_";
	private static final String KEY_CNP_PATH = "cnpPath";
	private static final String KEY_CNP_ID = "cnpId";

	public final static String SYNCER_NAME = "Image";

	/**
	 * Receives a downloaded image on the main thread.
	 */
	public interface ImageLoadedCallback {
		void loaded(CnpImage image);
	}

	public static void sync(Context context, ProcessCallback cb) {
		sync(context, false, cb);
	}

	/**
	 * Uploads finish before downloads start because sendNew blocks; downloads go on asynchronously
	 * after this method returns, so the caller learns of their end only through cb.finished.
	 */
	public static void sync(Context context, boolean getAll, ProcessCallback cb) {
		sendNew(context, cb);
		if (getAll) getAll(context, cb);
		else getImportant(context, cb);
	}

	public static boolean hasChanges(Context context) {
		return CnpImageHandler.getChangesCount(context) > 0;
	}

	public static void sendNew(Context context, ProcessCallback cb) {
		List<CnpImage> newImages = CnpImageHandler.getChanged(context);
		int count = newImages.size();
		CnpLogger.i(LOG_TAG, "sendNew " + count);

		// Each image is sent separately; a failure in one is logged inside sendImage and the loop
		// goes on to the next.
		for (int ind = 0; ind < count; ind++) {
			CnpImage cnpImage = newImages.get(ind);
			sendImage(context, cnpImage, cb, ind, count);
		}
	}

	public static void getAll(Context context, ProcessCallback cb) {
		List<CnpImage> notCachedImages = CnpImageHandler.getNotCached(context);
		getNext(context, notCachedImages, 0, cb);
	}

	public static void getImportant(Context context, ProcessCallback cb) {
		List<CnpImage> notCachedImportantImages = CnpImageHandler.importantNotCachedImages(context);
		getNext(context, notCachedImportantImages, 0, cb);
	}

	/**
	 * Chaining through callbacks rather than looping keeps one download in flight at a time. With
	 * three images, progress 1/3, 2/3 and 3/3 arrives in turn, and the call with index 3 reports
	 * finished with total 3. An empty list reports finished at once with 0.
	 */
	public static void getNext(Context context, List<CnpImage> imagesToLoad, int index, ProcessCallback cb) {

		final int total = imagesToLoad.size();
		if (total > index) {

			CnpImage cnpImage = imagesToLoad.get(index);
			getImage(context, cnpImage, new ImageLoadedCallback() {
				@Override
				public void loaded(CnpImage cnpImage) {
					// index + 1 makes the count one-based, so the first image loaded reports 1.
					cb.processed(12, "Syncing Images", index + 1, total);
					CnpImageHandler.importantNotCachedImages(context);
					getNext(context, imagesToLoad, index + 1, cb);
				}
			}, true);


		} else {
			// A failed download also calls loaded here, so the chain always finishes.
			cb.finished(SYNCER_NAME, total);
		}
	}

	/**
	 * Without loadedOnFailure, a failed download never calls cb.
	 */
	public static void getImage(Context context, CnpImage cnpImage, ImageLoadedCallback cb) {
		getImage(context, cnpImage, cb, false);
	}

	/**
	 * With loadedOnFailure, as the sync chain asks, cb also gets the unchanged image when the
	 * download fails.
	 */
	private static void getImage(Context context, CnpImage cnpImage, ImageLoadedCallback cb, boolean loadedOnFailure) {

		// Network and file work must stay off the main thread; AsyncTask.execute runs the Runnable
		// on the shared background executor.
		AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					boolean posted = false;
					try {
						// Maximum width and height asked of the server: 600 normally, 14000 for
						// images marked important.
						int size = 600;
						if(cnpImage.important > 0){
							size = 14000;
						}
						// For picture id 42 marked important, the query becomes
						// picId=42&maxHeight=14000&maxWidth=14000&fillToMax=0, with the session id
						// appended.
						URL url = new URL(PreferencesStore.getServerUrl(context) + IMG_DOWNLOAD_PATH.replace("_CNP_ID_", "" + cnpImage.cnpPicId).replace("_SIZE_", "" + size) + "&sid=" + PreferencesStore.getSid(context));
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

						urlConnection.setRequestProperty("Accept", "image/png");
						urlConnection.setRequestProperty("Device-Serial", "secret");
						urlConnection.setRequestProperty("Service-Version", "1");
						urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
						urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));

						urlConnection.setRequestMethod("GET");
						urlConnection.setUseCaches(true);

						urlConnection.connect();
						int statusCode = urlConnection.getResponseCode();
						// the URL carries the session id, so only the picture id is logged
						CnpLogger.i(LOG_TAG, "getImage result  " + statusCode + " " + cnpImage.cnpPicId + "    ...");

						if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {

							InputStream input = urlConnection.getInputStream();

							// The response is copied in 4096-byte blocks into the file the handler
							// chooses for this image.
							File file = CnpImageHandler.createFilePath(context, cnpImage);
							byte[] buffer = new byte[4096];

							OutputStream output = new FileOutputStream(file);

							int n = 0;
							while ((n = input.read(buffer)) != -1) {
								output.write(buffer, 0, n);
							}
							output.close();
							// The stored record gets the new local file path and keeps the same
							// picture id.
							CnpImage newCnpImage = CnpImage.setCnpId(CnpImage.setFilePath(cnpImage, file.getPath()), cnpImage.cnpPicId);
							CnpImageHandler.update(context, newCnpImage);

							// Callbacks run on the main looper so receivers may touch the UI.
							Handler mainHandler = new Handler(context.getMainLooper());
							Runnable myRunnable = new Runnable() {
								@Override
								public void run() {
									CnpLogger.i(LOG_TAG, "getImage put in ui " + newCnpImage.cnpPicId);
									cb.loaded(newCnpImage);
								}
							};
							mainHandler.post(myRunnable);
							// Marks success so the failure fallback below does not call cb a
							// second time.
							posted = true;

						} else {
							CnpLogger.i(LOG_TAG, "getChanges FAILED :  \n" + urlConnection.getContent());
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// A non-success status, an IOException or a NumberFormatException each reach
					// here with posted still false.
					if (!posted && loadedOnFailure) {
						new Handler(context.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								cb.loaded(cnpImage);
							}
						});
					}
				}
			}
		);
	}

	/**
	 * Uploads one changed image: the URL carries its cnpPath, and the body is a single multipart
	 * part holding the file bytes.
	 */
	private static void sendImage(Context context, CnpImage cnpImage, ProcessCallback cb, int ind, int count) {

		CnpLogger.d(LOG_TAG, "sendImage " + cnpImage);

		String path = cnpImage.filePath;

		try {
			String filename;
			FileInputStream stream;

			// content: URIs are not opened directly; the bytes are read from the copy under
			// images/ in the app files directory, named by the image's file name.
			if (path.startsWith("content:")) {
				Uri.parse(path);
				filename = cnpImage.getFileName();

				File inFile = new File(context.getFilesDir(), "images/" + filename);

				stream = new FileInputStream(inFile);
			} else {

				URI uri = null;
				try {
					uri = new URI(path);
				} catch (URISyntaxException e) {
					e.printStackTrace();
					return;
				}
				File file;
				// An absolute URI, such as one with a file scheme, becomes a File through the URI;
				// a relative one is used as a plain path. A path that is not a valid URI ends the
				// upload before any request.
				if (uri.isAbsolute()) {
					file = new File(uri);
				} else {
					file = new File(cnpImage.filePath);
				}
				filename = file.getName();
				stream = new FileInputStream(file);

			}

			URL url = new URL(PreferencesStore.getServerUrl(context) + IMG_UPLOAD_URL.replace("_CNP_PATH_", cnpImage.cnpPath + ""));
			CnpLogger.i(LOG_TAG, "sendURL: " + url);

			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setRequestProperty("Device-Serial", "secret");
			urlConnection.setRequestProperty("Service-Version", "1");
			urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
			urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));
			// Asks the server to delete the image when the record is flagged deleted; otherwise
			// the header is empty.
			urlConnection.setRequestProperty("Set-Deleted", (cnpImage.deleted > 0 ? "DELETE" : ""));
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Cache-Control", "no-cache");
			urlConnection.setRequestProperty(
				"Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());

			os.writeBytes(TWO_HYPHEN + BOUNDARY + CRLF);
			os.writeBytes("Content-Disposition: form-data; name=\"image\";filename=" + "\"" + filename + "\"" + CRLF);
			// The part's content type is guessed from the file name's extension.
			os.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(filename) + CRLF);
			os.writeBytes("Content-Transfer-Encoding: binary" + CRLF);

			// A blank line ends the part headers; the file bytes follow directly.
			os.writeBytes(CRLF);
			os.flush();

			byte[] buffer = new byte[4096];

			int bytesRead = -1;
			while ((bytesRead = stream.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}

			os.flush();
			// CRLF after the data, then the closing boundary, completes the body.
			os.writeBytes(CRLF);
			os.writeBytes(TWO_HYPHEN + BOUNDARY + TWO_HYPHEN + CRLF);

			os.flush();
			stream.close();

			urlConnection.connect();
			int statusCode = urlConnection.getResponseCode();

			CnpLogger.i(LOG_TAG, "send Image result ..." + statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String output;
				while ((output = br.readLine()) != null) {
					sb.append(output);
				}
				String result = sb.toString();
				JSONObject jResult = new JSONObject(result);

				if (jResult.getString("status").equals("success")) {
					// optInt yields 0 when the reply has no cnpId, and that 0 is what gets stored.
					int neuCnpId = jResult.optInt(KEY_CNP_ID);

					CnpLogger.i(LOG_TAG, "send/update Image SUCCESS : " + neuCnpId + " ) " + result);

					CnpImageHandler.setTransmitted(context, cnpImage, neuCnpId);
					// Only successful uploads report progress, using the zero-based index, so the
					// first upload reports 0 of count.
					cb.processed(12, "Syncing Images", ind, count);

				} else {
					CnpLogger.i(LOG_TAG, "send Image FAILED :  " + result);
				}
			} else {
				CnpLogger.i(LOG_TAG, "send Image FAILED :  \n" + urlConnection.getContent());
			}

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the server to delete by numeric id with an HTTP DELETE on the upload URL and no request
	 * body.
	 */
	private static void deleteImage(Context context, int cnpId, String filePath, ProcessCallback cb, int ind, int count) {
		try {
			URL url = new URL(PreferencesStore.getServerUrl(context) + IMG_UPLOAD_URL.replace("_CNP_PATH_", cnpId + ""));

			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

			urlConnection.setRequestProperty("Device-Serial", "secret");
			urlConnection.setRequestProperty("Service-Version", "1");
			urlConnection.setRequestProperty("cnpSID", PreferencesStore.getSid(context));
			urlConnection.setRequestProperty("secret", PreferencesStore.getSecret(context));

			urlConnection.setRequestMethod("DELETE");
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Cache-Control", "no-cache");

			urlConnection.connect();
			int statusCode = urlConnection.getResponseCode();

			CnpLogger.i(LOG_TAG, "send Image result ..." + statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				cb.processed(13, "Image `image`", ind, count);
			} else {
				CnpLogger.i(LOG_TAG, "send Image FAILED :  \n" + urlConnection.getContent());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static List<CnpImage> getImageList() {
		return new ArrayList<>();
	}

	public interface ImageLoadedProcessCallback{
		void loaded(CnpImageHandler handler, int current);
	}
}
