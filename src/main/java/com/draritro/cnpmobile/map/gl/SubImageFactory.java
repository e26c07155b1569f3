package com.draritro.cnpmobile.map.gl;

import android.content.Context;
import android.graphics.Bitmap;

import com.draritro.Factory;
import com.draritro.Source;
import com.draritro.cnpmobile.map.data.Image;

/**
 * Adapts ImageFactory bitmap sources into texture sources.
 */
public class SubImageFactory implements Factory<ImageTextureSource,Image> {


    final ImageFactory fact;

    public SubImageFactory(Context ctx) {
        fact = new ImageFactory(ctx);
    }

    @Override
    public Source<ImageTextureSource> createSource(final Image value) {


        final Source<Bitmap> bitmapSource = fact.createSource(value);

        return new Source<ImageTextureSource>() {

            // Each call wraps a fresh bitmap taken from the underlying source.
            @Override
            public ImageTextureSource get() {
                return new ImageTextureSource(bitmapSource.get());
            }

            // The wrapped bitmap goes back to the same bitmap source it came from.
            @Override
            public void release(ImageTextureSource resource) {
                bitmapSource.release(resource.bitmap);
            }
        };


    }

}
