/*
 * Reads GLSL source text from raw resources and builds the app's four shader descriptions on
 * construction; none is compiled here, since Shader defers that to its init. The marker and line
 * shaders reuse the texture and shape fragment sources with their own vertex sources. The context
 * is kept so a debug shader can be built later from the shape sources.
 */
package com.draritro.cnpmobile.map.gl;

import android.content.Context;
import android.content.res.Resources;

import com.draritro.cnpmobile.map.R;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class Shaders {

    private final Context ctx;

    public final Shader shapeShader;
    public final Shader textureShader;
    public final Shader markerShader;
    public final Shader lineShader;

    public Shaders(Context ctx) {
        this.ctx = ctx;

        shapeShader = loadShader(ctx, R.raw.shape_shader_v, R.raw.shape_shader_f,
                ImmutableSet.<String>of("aPosition"),
                ImmutableSet.<String>of("uMVPMatrix", "uColor"));
        textureShader = loadShader(ctx, R.raw.texture_shader_v, R.raw.texture_shader_f,
                ImmutableSet.<String>of("aPosition", "aTexCoord"),
                ImmutableSet.<String>of("uMVPMatrix", "uTexture"));
        markerShader = loadShader(ctx, R.raw.marker_shader_v, R.raw.texture_shader_f,
                ImmutableSet.<String>of("aPosition", "aTexCoord"),
                ImmutableSet.<String>of("uVPMatrix", "uTexture", "uMarkerPosition", "uMarkerScale"));
        lineShader = loadShader(ctx, R.raw.line_shader_v, R.raw.shape_shader_f,
                ImmutableSet.<String>of("aPosition", "aNormal"),
                ImmutableSet.<String>of("uMVPMatrix", "uColor", "uLineWidth", "uPMatrix"));
    }

    /**
     * Hands over an existing Attribute for aPosition instead of a name, with the shape sources and
     * the color and matrix uniforms.
     */
    public Shader createDebugShader(Attribute positionAttr) {
        final Resources res = ctx.getResources();
        return new AliasShader(
                readString(res, R.raw.shape_shader_v),
                readString(res, R.raw.shape_shader_f),
                ImmutableMap.of("aPosition", positionAttr),
                ImmutableSet.of("uColor", "uMVPMatrix"));
    }

    /**
     * fAttrs holds uniform names and is passed as Shader's uniforms.
     */
    static Shader loadShader(Context ctx, int vResId, int fResId, ImmutableSet<String> vAttrs, ImmutableSet<String> fAttrs) {
        final Resources res = ctx.getResources();
        return new Shader(readString(res, vResId), readString(res, fResId), vAttrs, fAttrs);
    }

    /**
     * Reads the whole resource in 512-char chunks using the platform default charset; an
     * IOException is rethrown as an unchecked RuntimeException.
     */
    static String readString(Resources res, int resId) {
        final StringBuilder sb = new StringBuilder();
        final char[] buffer = new char[512];

        final Reader vertexResReader = new InputStreamReader(res.openRawResource(resId));

        try {
            int readCount;
            // read returns -1 at end of stream and may fill fewer than 512 chars, so only
            // readCount chars are appended.
            while ((readCount = vertexResReader.read(buffer)) != -1) {
                sb.append(buffer, 0, readCount);
            }
            return sb.toString();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
