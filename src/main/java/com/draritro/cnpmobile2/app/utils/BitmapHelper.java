/*
 * Decodes images from files or content URIs into Bitmaps, shrunk by a power of two while neither
 * side falls below a requested size (140 by default). The path overload sends "content:" strings
 * to the ContentResolver overload and turns other strings into a File, going through java.net.URI
 * when the string is absolute. Both decoding overloads read the source twice: first with
 * inJustDecodeBounds to learn the dimensions, then with the computed inSampleSize. getDimensions
 * does only the first pass. A missing file or URI is logged and yields null.
 */
package com.draritro.cnpmobile2.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

public class BitmapHelper
{
	private static final String LOG_TAG = "BitmapHelper";
	public static final int DEFAULT_IMAGE_SIZE = 140;

	// -----------------------------------------------
	public static Bitmap decodeFile(File f) {
	// -----------------------------------------------
		return decodeFile(f, DEFAULT_IMAGE_SIZE);
	}

	// -----------------------------------------------
	public static Bitmap decodeFile(Context context, String path) {
		// -----------------------------------------------
		CnpLogger.i(LOG_TAG, "decode Bitmap path `" + path + "`");
		return decodeFile(context, path, DEFAULT_IMAGE_SIZE);
	}

	// -----------------------------------------------
	public static Bitmap decodeFile(Context context, String path, int size) {
	// -----------------------------------------------
		CnpLogger.i(LOG_TAG, "decode Bitmap path `" + path + "` " + size);
		File processedFile;
		if (path.startsWith("content:")) {
			Uri uri = Uri.parse(path);
			ContentResolver cr = context.getContentResolver();
			// Observers of the URI are notified before it is opened for decoding.
			cr.notifyChange(uri, null);

			CnpLogger.i(LOG_TAG, "file not found !!!! try ContentResolver " );

			return decodeFile(cr, uri, size);

		} else {

			URI u = null;
			try {
				// A string that URI rejects, such as one containing a space, makes the method
				// return null without trying it as a plain path.
				u = new URI(path);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}

			// Absolute means the string has a scheme, so "file:/a.jpg" goes through File(URI),
			// while "/a.jpg" has none and is used directly as a path.
			if (u.isAbsolute()) {
				processedFile = new File(u);
			} else {
				CnpLogger.i(LOG_TAG, "uri not absolute");
				processedFile = new File(path);
			}
		}

		return decodeFile(processedFile, size);
	}

	// -----------------------------------------------
	public static Bitmap decodeFile(File f, int size)
	// -----------------------------------------------
	{
		try {
			CnpLogger.i(LOG_TAG, "decode Bitmap to `" + f + "` " + size);

			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// With inJustDecodeBounds no pixels are allocated; the call only fills outWidth and
			// outHeight.
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			//Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Doubles the scale while halving again would still leave both sides at least
				// size. For 1000x600 and size 140: at scale 2 the sides would be 250x150, so scale
				// becomes 4; at 4 the next halving gives 125 < 140, so the image decodes at about
				// 250x150.
				if (width_tmp / scale / 2 < size || height_tmp / scale / 2 < size) {
					break;
				}
				scale *= 2;
			}

			//decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inJustDecodeBounds = false;
			// inSampleSize 4 makes the decoder keep one pixel in four along each side, using a
			// sixteenth of the memory.
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
			CnpLogger.e(LOG_TAG, "FileNotFoundException " + f + " " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap decodeFile(ContentResolver cr, Uri uri, int size)
	{
		try {
			CnpLogger.i(LOG_TAG, "decode Bitmap  `" + uri + "` " + size);

			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// A fresh stream is opened for each pass because the bounds pass has already read
			// through the first one.
			BitmapFactory.decodeStream(cr.openInputStream(uri), null, o);

			//Find the correct scale value. It should be the power of 2.
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Same power-of-two search as the File overload, so both sources produce the same
				// scale for the same dimensions.
				if (width_tmp / scale / 2 < size || height_tmp / scale / 2 < size) {
					break;
				}
				scale *= 2;
			}

			//decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inJustDecodeBounds = false;
			o2.inSampleSize = scale;
			return BitmapFactory.decodeStream(cr.openInputStream(uri), null, o2);
		} catch (FileNotFoundException e) {
			CnpLogger.e(LOG_TAG, "FileNotFoundException " + uri + " " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public static Pair<Integer, Integer> getDimensions(File f)
	{
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			// If the file exists but cannot be decoded, BitmapFactory reports -1 for both sides,
			// so the pair is (-1, -1) rather than null.
			return new Pair<>(o.outWidth, o.outHeight);
		} catch (FileNotFoundException e) {
			CnpLogger.e(LOG_TAG, "FileNotFoundException " + f + " " + e.getMessage());
			e.printStackTrace();
		}
		return  null;
	}

}
