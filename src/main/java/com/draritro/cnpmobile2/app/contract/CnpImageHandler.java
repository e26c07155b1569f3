/*
 * Keeps a queue of images in the content provider's image table. Each row ties a picId and a
 * cnpPath to a local file path, plus important, deleted and changed flags. New local images get
 * negative ids from getNextNewId and are inserted with their flags. After upload, setTransmitted
 * either clears changed and stores the id the server sent back, or removes a row that was marked
 * deleted. Query helpers build CnpImage objects from rows read in cnpImgProjection column order.
 * They select rows still to be fetched (empty path), rows still to be sent (changed or deleted),
 * or rows matching a path pattern. Cached files sit in an imgcache folder under the app's files
 * directory.
 */
package com.draritro.cnpmobile2.app.contract;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contentprovider.CnpContentProvider;
import com.draritro.cnpmobile2.app.contract.obj.CnpImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CnpImageHandler {
	/** DEBUG */
	private static final String LOG_TAG = "CnpImageHandler";

	/** String Constant */
	private static final String DISK_CACHE_SUBDIR = "/imgcache"; 
	/**
	 * Number of rows addImages buffers before each bulkInsert call.
	 */
	final static int DB_CHUNK_SIZE = 200; // Approx chunk size when processing the DB;

	// Array of fields to be returned from Cursor
	public static String[] cnpImgProjection = new String[] {
		"picId",
		"cnpPath",
		"path",
		"important",
		"deleted",
		"changed",
	};

	/**
	 * Delegates to CnpImage; any JSONException comes from that conversion.
	 */
	public static ContentValues toContentValues(CnpImage cImg) throws JSONException {
		return cImg.toContentValues();
	}

	/**
	 * Returns the folder containing the cached images, creating it if needed.
	 */
	public static File getCnpImgFolder(Context context) {
		// Builds the path from the app's files directory plus /imgcache and creates missing parent
		// folders with mkdirs.
		File cacheDir = new File(context.getFilesDir()+DISK_CACHE_SUBDIR);
		if(!cacheDir.exists()) cacheDir.mkdirs();
		return cacheDir;
	}

	/**
	 * Counts rows still to be reported to the server: new or edited images (changed) plus images
	 * marked deleted.
	 */
	public static int getChangesCount(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				new String[] { "cnpPath" },
				" changed > 0  OR  deleted > 0 ",
				null,
				"cnpPath"
				);
		int cnt= cursor.getCount();
		cursor.close();
		return cnt;
	}

	/**
	 * Counts every row, deleted ones included.
	 */
	public static int getCount(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				new String[] { "cnpPath" },
				null,
				null,
				"cnpPath"
				);
		int cnt= cursor.getCount();
		cursor.close();
		return cnt;
	}

	/**
	 * Local images get ids of -1 or lower, apart from positive server ids. It takes the lowest
	 * picId; if it is positive the result is -1, otherwise one less, e.g. a lowest of -3 gives -4
	 * and a lowest of 0 gives -1. An empty table also gives -1.
	 */
	public static int getNextNewId(Context context) {
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				CnpContentProvider.getLowestIdProjection("picId"),
				null,
				null,
				null
				);
		cursor.moveToFirst();
		if (cursor.getCount()< 1) return -1;
		int res= cursor.getInt(0);
		cursor.close();
		return res > 0 ? -1 : res-1; 
	}

	/**
	 * For a kept image, the row matched by cnpPath gets the new server id and changed reset to 0,
	 * so it drops out of getChanged. A deleted image has now been reported, so its row is removed
	 * by cnpPath. A null image does nothing.
	 */
	public static void setTransmitted(Context context, CnpImage cnpImage, int newCnpPicId) {
		if (cnpImage == null) return;
		if (cnpImage.deleted < 1) {
			// Update changed status
			ContentValues cv = new ContentValues();
			cv.put("changed", 0);
			cv.put("picId", newCnpPicId);
			context.getContentResolver().update(CnpContentProvider.IMAGE_QUEUE_URI, cv, " cnpPath = ? ", new String[] { cnpImage.cnpPath });
		} else { 
			CnpLogger.i(LOG_TAG,"delete image " + cnpImage.cnpPath + " double");
			Uri deleteUri = CnpContentProvider.IMAGE_QUEUE_CNPPATH_URI.buildUpon().appendPath(""+cnpImage.cnpPath).build();
			context.getContentResolver().delete(deleteUri, null, null);
		}
	}

	/**
	 * Overwrites every column given by CnpImage.toContentValues on all rows with the same cnpPath.
	 */
	public static void update(Context context, CnpImage cnpImage) {
		ContentValues vals = cnpImage.toContentValues();
		CnpLogger.i(LOG_TAG,"update image " + cnpImage.cnpPath + " vals= " + vals);
		context.getContentResolver().update(CnpContentProvider.IMAGE_QUEUE_URI, vals , " cnpPath = ? ", new String[] { cnpImage.cnpPath });		
	}

	/**
	 * cnpPath is used as a LIKE pattern, so a caller can pass % wildcards, e.g. "a/b%" for every
	 * image under a/b. Rows marked deleted are left out.
	 */
	public static List<CnpImage> getForPath(Context context, String cnpPath) {
		CnpLogger.d(LOG_TAG,"Get images for " + cnpPath);
		List<CnpImage> newImages = new ArrayList<CnpImage>();
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" cnpPath LIKE ? AND deleted < 1 ",
				new String[] { cnpPath },
				"cnpPath"
				);
		int total = cursor == null ? 0 : cursor.getCount();
		if (total < 1) return newImages;
		cursor.moveToFirst();
		do {
			newImages.add(CnpImage.fromProjectionCursor(cursor));
			CnpLogger.d(LOG_TAG,"Found image for " + cnpPath + " " + cursor.getString(1));
		} while (cursor.moveToNext());
		cursor.close();
		return newImages;
	}

	/**
	 * If several rows share the id, the cursor is walked to the end and the last row wins; null
	 * when none match.
	 */
	public static CnpImage getByCnpId(Context context, int cnpId) {
		CnpImage cnpImage = null;
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" picId = \"" + cnpId + "\" ",
				null, null
				);

		int total = cursor == null ? 0 : cursor.getCount();
		if (total <= 0) return cnpImage;
		cursor.moveToFirst();
		do {
			cnpImage = CnpImage.fromProjectionCursor(cursor);
		} while (cursor.moveToNext());
		cursor.close();
		return cnpImage;
	}

	/**
	 * Returns the image with the given picId whose cnpPath matches the LIKE pattern cnpPathStart, or null.
	 */
	public static CnpImage getByCnpIdAndPath(Context context, int firstImg, String cnpPathStart) {
		// Binds picId as text alongside the LIKE pattern; only the first matching row is turned
		// into a CnpImage.
		CnpImage cnpImage = null;
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" picId = ? AND " + 
				"cnpPath LIKE ? " 
				, new String[] { firstImg + "", cnpPathStart }, 
				null
				);
		int total = cursor != null ? cursor.getCount() : 0;
		if (total > 0) {
			cursor.moveToFirst();
			cnpImage = CnpImage.fromProjectionCursor(cursor);
			cursor.close();
		}

		return cnpImage;
	}	

	/**
	 * Important, not-deleted images whose path is still empty, meaning no local file is recorded
	 * for them yet.
	 */
	public static List<CnpImage> importantNotCachedImages(Context context) {
		List<CnpImage> newImages = new ArrayList<CnpImage>();
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" important > 0  AND  path = \"\"  AND  deleted < 1 ",
				null,
				"cnpPath"
				);
		int total = cursor != null ? cursor.getCount() : 0;
		if (total < 1) return newImages;
		cursor.moveToFirst();
		do {
			newImages.add(CnpImage.fromProjectionCursor(cursor));
		} while (cursor.moveToNext());
		cursor.close();
		return newImages;
	}

	/**
	 * Like importantNotCachedImages but without the important filter.
	 */
	public static List<CnpImage> getNotCached(Context context) {
		List<CnpImage> newImages = new ArrayList<CnpImage>();
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" path = \"\"  AND  deleted < 1 ",
				null,
				"cnpPath"
				);
		int total = cursor != null ? cursor.getCount() : 0;
		if (total < 1) return newImages;
		cursor.moveToFirst();
		do {	
			newImages.add(CnpImage.fromProjectionCursor(cursor));
		} while (cursor.moveToNext());
		cursor.close();
		return newImages;
	}

	/**
	 * Same selection as getChangesCount; each row is turned into a CnpImage twice, once for the
	 * log line and once for the list.
	 */
	public static List<CnpImage> getChanged(Context context) {
		List<CnpImage> newImages = new ArrayList<CnpImage>();
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" changed > 0  OR  deleted > 0 ",
				null,
				"cnpPath"
				);
		int total = cursor != null ? cursor.getCount() : 0;
		if (total < 1) return newImages;
		cursor.moveToFirst();
		do {
			CnpLogger.i(LOG_TAG,"gotChanged:" +CnpImage.fromProjectionCursor(cursor));
			newImages.add(CnpImage.fromProjectionCursor(cursor));
		} while (cursor.moveToNext());
		cursor.close();
		return newImages;
	}

	/**
	 * Every row, deleted ones included, ordered by cnpPath.
	 */
	public static List<CnpImage> getAll(Context context) {
		List<CnpImage> newImages = new ArrayList<CnpImage>();
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				null,
				null,
				"cnpPath"
				);
		int total = cursor != null ? cursor.getCount() : 0;
		if (total < 1) return newImages;
		cursor.moveToFirst();
		do {
			newImages.add(CnpImage.fromProjectionCursor(cursor));
		} while (cursor.moveToNext());
		cursor.close();
		return newImages;
	}

	/**
	 * Runs the same LIKE query as getForPath, without its logging.
	 */
	public static List<CnpImage> getFirstForPath(Context context, String cnpPath) {
		List<CnpImage> newImages = new ArrayList<CnpImage>();
		Cursor cursor = context.getContentResolver().query(
				CnpContentProvider.IMAGE_QUEUE_URI,
				cnpImgProjection,
				" cnpPath LIKE ? AND deleted < 1 ",
				new String[] { cnpPath },
				"cnpPath"
				);
		int total = cursor == null ? 0 : cursor.getCount();
		if (total < 1) return newImages;
		cursor.moveToFirst();
		do {	
			newImages.add(CnpImage.fromProjectionCursor(cursor));
		} while (cursor.moveToNext());
		cursor.close();
		return newImages;
	}

	/**
	 * The file name comes from the image id, e.g. id -4 gives cnpImg_-4.png; getCnpImgFolder
	 * creates the folder if it is missing.
	 */
	public static File createFilePath(Context context, CnpImage cnpImage) {
		return new File(getCnpImgFolder(context)+"/cnpImg_"+cnpImage.cnpPicId+".png");
	}

	/**
	 * Deletes every row of the image table; cached files on disk are not touched.
	 */
	public static void empty(Context context) {
		context.getContentResolver().delete(CnpContentProvider.IMAGE_QUEUE_URI, null, null);
	}
	
	/**
	 * Adds a new image with a fresh negative id to the image queue.
	 * @return the id assigned to the new image
	 */
	public static int addNewImage(Context context, String cnpUrl, String fileUrl, int important, int changed) {
		// Defaults deleted to 0.
		return addNewImage(context, cnpUrl, fileUrl, important, 0, changed);
	}
	/**
	 * Asks getNextNewId for the next free negative id, inserts the row with it, and returns that
	 * id so the caller can refer to the new image.
	 */
	public static int addNewImage(Context context, String cnpUrl, String fileUrl, int important, int deleted, int changed) {
		int cnpId = CnpImageHandler.getNextNewId(context);
		CnpImage cnpImage = new CnpImage(cnpId, cnpUrl, fileUrl, important, deleted, changed);
		CnpLogger.i(LOG_TAG,"addNewImage " + cnpUrl + " " + fileUrl + " " + important + " " + deleted + " " + changed + "   == " + cnpImage);
		addImage(context, cnpImage);
		return cnpId;
	}

	public static void addImage(Context context, CnpImage cnpImage) {
			context.getContentResolver().insert(CnpContentProvider.IMAGE_QUEUE_URI, cnpImage.toContentValues());
	}

	/**
	 * Adds a whole list of images to the database in chunks.
	 */
	public static void addImages(Context context, ArrayList<CnpImage> cnpImgList) {
		CnpImage cnpImage;
		ContentValues[] fc= new ContentValues[DB_CHUNK_SIZE];
		int fcIndex= 0;
		// Null list entries are skipped. Rows fill fc until DB_CHUNK_SIZE are buffered, then they
		// are inserted together and a fresh array is started; e.g. 450 images give inserts of 200,
		// 200 and a final call carrying the remaining 50.
		for (int index = 0; index < cnpImgList.size(); index++) {
			cnpImage = cnpImgList.get(index);
			if (cnpImage == null) continue;
			CnpLogger.i(LOG_TAG, "got Object " + index + ": " + cnpImage);
			try {
				fc[fcIndex++]= CnpImageHandler.toContentValues(cnpImage);
			} catch (JSONException e) {
				CnpLogger.e(LOG_TAG,"Invalid CnpImage " + e.getMessage());
				e.printStackTrace();
			}

			if (fcIndex == DB_CHUNK_SIZE) {
				context.getContentResolver().bulkInsert(CnpContentProvider.IMAGE_QUEUE_URI, fc);
				fc= new ContentValues[DB_CHUNK_SIZE];
				System.gc();
				fcIndex= 0;
			}
		}
		context.getContentResolver().bulkInsert(CnpContentProvider.IMAGE_QUEUE_URI, fc);
	}

	/**
	 * Receives an image once CnpImage.loadOrGet has produced it.
	 */
	public interface CnpImgLoadedCallback {
		public void loaded(CnpImage cnpImage);
	}

	/**
	 * Receives a loaded bitmap.
	 */
	public interface BitmapLoadedCallback {
		public void loaded(Bitmap  bmap);
	}

	/**
	 * Looks the image up by id and hands it to loadOrGet; when no row has the id, nothing happens
	 * and cb is never called.
	 */
	public static void loadByCnpId(Context context, int cnpId, CnpImgLoadedCallback cb) {
		CnpImage cnpImage = getByCnpId(context, cnpId);
		if (cnpImage == null) return;
		cnpImage.loadOrGet(context, cb);
	}

}
