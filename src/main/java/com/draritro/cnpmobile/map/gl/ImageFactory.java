package com.draritro.cnpmobile.map.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;

import com.draritro.Factory;
import com.draritro.Source;
import com.draritro.cnpmobile.map.data.Image;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an Image through the ContentResolver (file: and android.resource: URIs), shrunk by a
 * power of two until neither side exceeds the GL maximum texture size.
 */
public class ImageFactory implements Factory<Bitmap, Image> {

    private static final String LOG_TAG = "ImageFactory";
    // Used when no GL context answers the size query.
    private static final int DEFAULT_MAX_SIZE = 2048;

    private final Context ctx;

    public ImageFactory(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public Source<Bitmap> createSource(final Image image) {
        return new Source<Bitmap>() {

            // Runs on the GL thread, where the maximum texture size can be asked for. Returns
            // null when the picture cannot be read.
            @Override
            public Bitmap get() {
                final Uri uri = Uri.parse(image.uri.toString());
                try {
                    final BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    decode(uri, o);

                    final int maxSize = maxTextureSize();
                    int scale = 1;
                    while (o.outWidth / scale > maxSize || o.outHeight / scale > maxSize) {
                        scale *= 2;
                    }

                    final BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;
                    return decode(uri, o2);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Cannot decode " + uri, e);
                    return null;
                }
            }

            @Override
            public void release(Bitmap bitmap) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        };
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        final InputStream in = ctx.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private static int maxTextureSize() {
        final int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0] > 0 ? size[0] : DEFAULT_MAX_SIZE;
    }
}
