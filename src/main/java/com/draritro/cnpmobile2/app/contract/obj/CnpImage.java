/*
 * Represents an image as a server-side id and path (cnpPicId, cnpPath) plus a local filePath and
 * three integer flags. Instances are immutable: setImportant, delete, setFilePath and setCnpId
 * return modified copies, and delete(Context, …) also persists its copy through
 * CnpImageHandler.update. toContentValues, getContentValues and fromProjectionCursor map the
 * record to and from database rows. The load methods deliver a bitmap or an image through a
 * callback: from the local file when filePath is set, otherwise after ImageSyncer.getImage fetches
 * it.
 */
package com.draritro.cnpmobile2.app.contract.obj;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.contract.CnpImageHandler;
import com.draritro.cnpmobile2.app.services.syncer.ImageSyncer;
import com.draritro.cnpmobile2.app.utils.BitmapHelper;
import com.draritro.cnpmobile2.app.utils.Pair;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Will be used ImageObject
 *
 */
public class CnpImage {
    private static final String LOG_TAG = "CnpImage";

    /**
     * A non-static inner class, so each instance keeps a reference to the CnpImage that created it
     * through getDimensions.
     */
    public class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final BlockingQueue<Runnable> _decodeWorkQueue = new LinkedBlockingQueue<Runnable>();


    public final int cnpPicId;
    public final String cnpPath;
    public final String filePath;
	/**
	 * Integer flags; setImportant treats any value above 0 as set, and the copy methods write 1
	 * when they set a flag.
	 */
	public final int important;
    public final int deleted;
    public final int changed;

    /**
     * A record built with this constructor starts with changed at 0.
     */
    public CnpImage(int cnpPicId, String cnpPath, String filePath, int important, int deleted) {
        this.cnpPicId = cnpPicId;
        this.cnpPath = cnpPath;
        this.filePath = filePath;
        this.important = important;
        this.deleted = deleted;
        this.changed = 0;
    }

    public CnpImage(int cnpPicId, String cnpPath, String filePath, int important, int deleted, int changed) {
        this.cnpPicId = cnpPicId;
        this.cnpPath = cnpPath;
        this.filePath = filePath;
        this.important = important;
        this.deleted = deleted;
        this.changed = changed;
    }

    /**
     * Returns the same instance when important is already above 0. Otherwise it returns a copy
     * with important=1 and filePath cleared to "", so a later loadOrGet or loadOrGetBitmap finds
     * no local path and fetches through ImageSyncer.
     */
    public static CnpImage setImportant(CnpImage c) {
        return (c.important > 0 ? c : new CnpImage(c.cnpPicId, c.cnpPath, "", 1, c.deleted, c.changed));
    }

    public static CnpImage delete(CnpImage c) {
        // Sets both deleted and changed to 1 and keeps every other field.
        return new CnpImage(c.cnpPicId, c.cnpPath, c.filePath, c.important, 1, 1);
    }

    public static CnpImage setFilePath(CnpImage c, String filePath) {
        return new CnpImage(c.cnpPicId, c.cnpPath, filePath, c.important, c.deleted, c.changed);
    }

    public static CnpImage setCnpId(CnpImage c, int cnpPicId) {
        return new CnpImage(cnpPicId, c.cnpPath, c.filePath, c.important, c.deleted, c.changed);
    }

    /**
     * Column names used here are shared with getContentValues and must match the positional reads
     * in fromProjectionCursor.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("picId", cnpPicId);
        values.put("cnpPath", cnpPath);
        values.put("path", filePath);
        values.put("important", important);
        values.put("changed", changed);
        values.put("deleted", deleted);
        return values;
    }

    /**
     * Stores only imgPath.getPath(), so the URI scheme is dropped. Note that changed comes before
     * deleted in this parameter list, the reverse of the constructor.
     */
    public static ContentValues getContentValues(int cnpId, String cnpPath, Uri imgPath, int important, int changed, int deleted) {
        ContentValues values = new ContentValues();
        values.put("picId", cnpId);
        values.put("cnpPath", cnpPath);
        values.put("path", imgPath.getPath());
        values.put("important", important);
        values.put("deleted", deleted);
        values.put("changed", changed);
        return values;
    }

    /**
     * Reads columns 0–5 by position into the constructor, so the caller's projection must list
     * picId, cnpPath, path, important, deleted, changed in that order.
     */
    public static CnpImage fromProjectionCursor(Cursor cursor) {
        return new CnpImage(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
    }

	public Bitmap getLocalBitmap(Context context) {
		// An empty path returns null; a null filePath throws NullPointerException here instead.
		if (this.filePath.equals(""))
			return null;

        String _cnpUri;
        if (!this.filePath.startsWith("content:") && !this.filePath.startsWith("file:")) {
            _cnpUri = "file://" + this.filePath;
        } else {
            _cnpUri = this.filePath;
        }

        return BitmapHelper.decodeFile(context, _cnpUri);
    }

    public Bitmap getLocalBitmap(Context context, final int size) {
        return BitmapHelper.decodeFile(context, this.filePath, size);
    }

    /**
     * Both branches deliver the result through cb. With a local path, decoding runs through
     * AsyncTask.execute, so cb is called on a background thread; without one, decoding waits until
     * ImageSyncer calls back.
     */
    public void loadOrGetBitmap(final Context context, final CnpImageHandler.BitmapLoadedCallback cb) {

        CnpLogger.d(LOG_TAG, "loadOrGetBitmap: " + this);

        if (this.filePath == null || this.filePath.equals("")) {
            CnpLogger.d(LOG_TAG, "loadOrGetBitmap not loaded "
                    + " path:" + this.cnpPath + " -- " + this.cnpPicId
                    + " -- " + this.filePath);
            ImageSyncer.getImage(context, this, new ImageSyncer.ImageLoadedCallback() {
                @Override
                public void loaded(CnpImage b) {
                    // Decodes from the image ImageSyncer hands back, not from this one, whose
                    // filePath is empty on this branch.
                    cb.loaded(b.getLocalBitmap(context));
                }
            });
        } else {
            String _cnpUri;
            if (!this.filePath.startsWith("content:") && !this.filePath.startsWith("file:")) {
                _cnpUri = "file://" + this.filePath;
            } else {
                _cnpUri = this.filePath;
            }
            CnpLogger.d(LOG_TAG, "loadOrGetBitmap loaded "
                    + " path:" + this.cnpPath + " -- " + this.cnpPicId
                    + " -- " + this.filePath);
            final String uri = _cnpUri;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    cb.loaded(BitmapHelper.decodeFile(context, uri));
                }
            });
        }
    }


    /**
     * Returns the text after the last "/". "a/b.jpg" gives "b.jpg" and a path without a slash is
     * returned whole. Because split drops trailing empty strings, "a/b/" gives "b".
     */
    public String getFileName() {
        String[] elems = this.filePath.split("/");
        return elems[elems.length - 1];
    }

    /**
     * When a local path exists, cb is called at once on the caller's thread with this same
     * instance; otherwise cb waits for ImageSyncer.
     */
    public void loadOrGet(final Context context, final CnpImageHandler.CnpImgLoadedCallback cb) {

        CnpLogger.d(LOG_TAG, "loadOrGetBitmap: " + this);

        if (this.filePath == null || this.filePath.equals("")) {
            ImageSyncer.getImage(context, this, new ImageSyncer.ImageLoadedCallback() {
                @Override
                public void loaded(CnpImage b) {
                    cb.loaded(b);
                }
            });
        } else {
            cb.loaded(this);
        }
    }

    /**
     * Always goes through ImageSyncer.getImage, even when a local filePath is already set.
     */
    public void load(final Context context, final CnpImageHandler.CnpImgLoadedCallback cb) {
        ImageSyncer.getImage(context, this, new ImageSyncer.ImageLoadedCallback() {
            @Override
            public void loaded(CnpImage b) {
                cb.loaded(b);
            }
        });
    }

    /**
     * The argument is left unchanged; callers must keep using the returned copy, which is the one
     * stored by CnpImageHandler.update.
     */
    public static CnpImage delete(Context context, CnpImage cnpImage) {
        CnpImage newCnpImage = delete(cnpImage);
        CnpImageHandler.update(context, newCnpImage);
        return newCnpImage;
    }

    /**
     * Registers a new image under newCnpPath that points to the same local file and carries the
     * same important flag, and returns addNewImage's int result.
     */
    public static int copyTo(Context context, CnpImage cnpImage, String newCnpPath) {
        return CnpImageHandler.addNewImage(context, newCnpPath, cnpImage.filePath, cnpImage.important, 1);
    }

    /**
     * BitmapHelper reads the file at filePath; the pair's left value becomes width and its right
     * value height.
     */
    public Dimensions getDimensions() {
        Pair<Integer,Integer> d =  BitmapHelper.getDimensions(new File(this.filePath));
        return new Dimensions(d.getLeft(), d.getRight());
    }

    @Override
    public String toString() {
        return "CnpImage{" +
                "cnpPicId=" + cnpPicId +
                ", cnpPath='" + cnpPath + '\'' +
                ", filePath='" + filePath + '\'' +
                ", important=" + important +
                ", deleted=" + deleted +
                ", changed=" + changed +
                '}';
    }
}
