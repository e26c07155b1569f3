package com.draritro.cnpmobile.map.gl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

/**
 * A decoded picture ready to be uploaded as a texture; bitmap is null when decoding failed.
 */
public class ImageTextureSource {

    final Bitmap bitmap;

    public ImageTextureSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Uploads the bitmap as level 0 of the texture bound to target (GL thread).
     */
    void upload(int target) {
        GLUtils.texImage2D(target, 0, bitmap, 0);
    }
}
