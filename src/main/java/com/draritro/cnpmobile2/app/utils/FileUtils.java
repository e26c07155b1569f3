package com.draritro.cnpmobile2.app.utils;

import android.content.Context;
import android.net.Uri;

import com.draritro.cnpmobile2.app.CnpLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private static final String LOG_TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Copies the content of one URI (content:, file: or android.resource:) into another. Errors
     * are logged, not thrown; the result tells whether the copy finished.
     */
    public static boolean copy(Uri from, Uri to, Context context) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(from);
            out = context.getContentResolver().openOutputStream(to);
            if (in == null || out == null) {
                CnpLogger.e(LOG_TAG, "copy " + from + " -> " + to + " failed: no stream");
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException | SecurityException e) {
            CnpLogger.e(LOG_TAG, "copy " + from + " -> " + to + " failed: " + e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                CnpLogger.e(LOG_TAG, "close failed: " + e);
            }
        }
    }
}
