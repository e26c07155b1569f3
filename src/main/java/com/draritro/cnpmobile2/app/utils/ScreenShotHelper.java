package com.draritro.cnpmobile2.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Screenshot of the whole screen, map included (a view drawing cannot grab the GL map): screenShotNew
 * asks the user for screen capture, and the activity hands the answer (request code 778) to
 * processScreenShot.
 */
public final class ScreenShotHelper {
    public static final int REQUEST_SCREENSHOT = 778;

    private static final String LOG_TAG = "ScreenShotHelper";
    private static final long FRAME_TIMEOUT_MS = 3000;

    private ScreenShotHelper() {
    }

    /**
     * Starts the system's screen capture request; false if the device offers none.
     */
    public static boolean screenShotNew(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            return false;
        }
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREENSHOT);
        return true;
    }

    /**
     * Takes the first frame of the capture and writes it as JPEG into target. It returns only after
     * the file is written, because the caller reads it right after; false if nothing was written.
     */
    public static boolean processScreenShot(Activity activity, Uri target, int resultCode, Intent data) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null || data == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        HandlerThread thread = new HandlerThread(LOG_TAG);
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        MediaProjection projection = null;
        VirtualDisplay display = null;
        Image image = null;
        try {
            projection = manager.getMediaProjection(resultCode, data);
            if (projection == null) {
                return false;
            }
            // Newer Android versions want a callback registered before the display is created.
            projection.registerCallback(new MediaProjection.Callback() { }, handler);

            final CountDownLatch frame = new CountDownLatch(1);
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader r) {
                    frame.countDown();
                }
            }, handler);
            display = projection.createVirtualDisplay(LOG_TAG, width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);

            if (!frame.await(FRAME_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                CnpLogger.e(LOG_TAG, "no frame within " + FRAME_TIMEOUT_MS + " ms");
                return false;
            }
            image = reader.acquireLatestImage();
            if (image == null) {
                return false;
            }

            // Rows may be padded, so the buffer is read at its row width and cropped afterwards.
            Image.Plane plane = image.getPlanes()[0];
            Bitmap padded = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(plane.getBuffer());
            Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);

            OutputStream out = activity.getContentResolver().openOutputStream(target);
            if (out == null) {
                return false;
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
                bitmap.recycle();
                padded.recycle();
            }
            return true;
        } catch (Exception e) {
            CnpLogger.e(LOG_TAG, "screenshot failed: " + e);
            return false;
        } finally {
            if (image != null) {
                image.close();
            }
            if (display != null) {
                display.release();
            }
            if (projection != null) {
                projection.stop();
            }
            reader.close();
            thread.quitSafely();
        }
    }
}
