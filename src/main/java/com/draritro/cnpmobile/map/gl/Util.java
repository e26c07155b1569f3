/*
 * GL and EGL debugging helpers. checkError reads the GL error flag and prints the code and its
 * text to standard error without throwing, so callers carry on after a failure. eglConfigVals
 * turns an EGL config into a readable string by querying each attribute in EGL_CONFIG_VALS and,
 * where EGL_CONFIG_ENUMS has a table for that attribute, printing the symbolic name instead of the
 * raw number.
 */
package com.draritro.cnpmobile.map.gl;

import android.opengl.GLES20;
import android.opengl.GLU;

import com.google.common.collect.ImmutableMap;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class Util {


    /**
     * glGetError returns and clears one recorded error flag, so a single call reports at most one
     * pending error, and 0 means none.
     */
    public static void checkError() {
        int error = GLES20.glGetError();
        if (error != 0) {
            System.err.println("OpenGL Error [" + error + "]: " + GLU.gluErrorString(error));

        }
    }

    /**
     * Same as checkError, with the tag added so the log shows which call failed.
     */
    public static void checkError(String tag) {
        int error = GLES20.glGetError();
        if (error != 0) {
            System.err.println("OpenGL Error [" + error + "][" + tag + "]: " + GLU.gluErrorString(error));

        }
    }

    interface ToString {
        String eglValueString(int value);
    }

    /**
     * Maps printable names to EGL attribute ids; ImmutableMap keeps insertion order, so the output
     * string lists attributes in exactly this order.
     */
    public static final ImmutableMap<String, Integer> EGL_CONFIG_VALS;

    static {
        final ImmutableMap.Builder<String, Integer> eglConfigValBuilder = ImmutableMap.builder();

        eglConfigValBuilder.put("CONFIG_ID", EGL10.EGL_CONFIG_ID);
        eglConfigValBuilder.put("RED_SIZE", EGL10.EGL_RED_SIZE);
        eglConfigValBuilder.put("GREEN_SIZE", EGL10.EGL_GREEN_SIZE);
        eglConfigValBuilder.put("BLUE_SIZE", EGL10.EGL_BLUE_SIZE);
        eglConfigValBuilder.put("ALPHA_SIZE", EGL10.EGL_ALPHA_SIZE);
        eglConfigValBuilder.put("TRANSPARENT_TYPE", EGL10.EGL_TRANSPARENT_TYPE);
        eglConfigValBuilder.put("TRANSPARENT_RED_VALUE", EGL10.EGL_TRANSPARENT_RED_VALUE);
        eglConfigValBuilder.put("TRANSPARENT_GREEN_VALUE", EGL10.EGL_TRANSPARENT_GREEN_VALUE);
        eglConfigValBuilder.put("TRANSPARENT_BLUE_VALUE", EGL10.EGL_TRANSPARENT_BLUE_VALUE);
        eglConfigValBuilder.put("ALPHA_MASK_SIZE", EGL10.EGL_ALPHA_MASK_SIZE);
        eglConfigValBuilder.put("BUFFER_SIZE", EGL10.EGL_BUFFER_SIZE);
        eglConfigValBuilder.put("LUMINANCE_SIZE", EGL10.EGL_LUMINANCE_SIZE);
        eglConfigValBuilder.put("STENCIL_SIZE", EGL10.EGL_STENCIL_SIZE);
        eglConfigValBuilder.put("DEPTH_SIZE", EGL10.EGL_DEPTH_SIZE);
        eglConfigValBuilder.put("COLOR_BUFFER_TYPE", EGL10.EGL_COLOR_BUFFER_TYPE);
        eglConfigValBuilder.put("CONFIG_CAVEAT", EGL10.EGL_CONFIG_CAVEAT);
        eglConfigValBuilder.put("LEVEL", EGL10.EGL_LEVEL);
        eglConfigValBuilder.put("NATIVE_RENDERABLE", EGL10.EGL_NATIVE_RENDERABLE);
        eglConfigValBuilder.put("SAMPLE_BUFFERS", EGL10.EGL_SAMPLE_BUFFERS);
        eglConfigValBuilder.put("SAMPLES", EGL10.EGL_SAMPLES);
        eglConfigValBuilder.put("RENDERABLE_TYPE", EGL10.EGL_RENDERABLE_TYPE);
        eglConfigValBuilder.put("SURFACE_TYPE", EGL10.EGL_SURFACE_TYPE);

        EGL_CONFIG_VALS = eglConfigValBuilder.build();
    }

    /**
     * Keyed by EGL attribute id; each value maps a returned value of that attribute to its name.
     * Attributes absent here print as plain numbers.
     */
    public static final ImmutableMap<Integer, Map<Integer,String>> EGL_CONFIG_ENUMS;

    static {
        final ImmutableMap.Builder<Integer, Map<Integer,String>> eglConfigEnumBuilder = ImmutableMap.builder();

        eglConfigEnumBuilder.put(EGL10.EGL_COLOR_BUFFER_TYPE,
                ImmutableMap.<Integer, String>of(
                        EGL10.EGL_RGB_BUFFER, "RGB_BUFFER",
                        EGL10.EGL_LUMINANCE_BUFFER, "LUMINANCE_BUFFER"));

        eglConfigEnumBuilder.put(EGL10.EGL_CONFIG_CAVEAT,
                ImmutableMap.<Integer, String>of(
                        EGL10.EGL_NONE, "NONE",
                        EGL10.EGL_SLOW_CONFIG, "SLOW_CONFIG",
                        EGL10.EGL_NON_CONFORMANT_CONFIG, "NON_CONFORMANT_CONFIG"));

        eglConfigEnumBuilder.put(EGL10.EGL_TRANSPARENT_TYPE,
                ImmutableMap.<Integer, String>of(
                        EGL10.EGL_NONE, "NONE",
                        EGL10.EGL_TRANSPARENT_RGB, "TRANSPARENT_RGB"));

        // Surface type is a bit mask, so instead of a fixed table this map composes the name on
        // get: for example, PBUFFER_BIT and WINDOW_BIT set gives PBUFFER_BIT|WINDOW_BIT, and no
        // known bit set gives an empty string.
        eglConfigEnumBuilder.put(EGL10.EGL_SURFACE_TYPE, new AbstractMap<Integer, String>() {

            @Override
            public String get(Object key) {
                // Unboxing throws if the key is null or not an Integer.
                final int val = (Integer) key;
                final StringBuilder sb = new StringBuilder();

                if ((val & EGL10.EGL_PBUFFER_BIT) != 0) {
                    sb.append("PBUFFER_BIT");

                    // A separator is added only when a later bit will also be printed, so the
                    // result never ends in a bar.
                    if ((val & (EGL10.EGL_PIXMAP_BIT | EGL10.EGL_WINDOW_BIT)) != 0) {
                        sb.append("|");
                    }
                }

                if ((val & EGL10.EGL_PIXMAP_BIT) != 0) {
                    sb.append("PIXMAP_BIT");

                    if ((val & EGL10.EGL_WINDOW_BIT) != 0) {
                        sb.append("|");
                    }
                }

                if ((val & EGL10.EGL_WINDOW_BIT) != 0) {
                    sb.append("WINDOW_BIT");
                }

                return sb.toString();
            }

            // Only get is usable: AbstractMap builds size, iteration, containsKey and equals on
            // entrySet, so all of these throw.
            @Override
            public Set<Entry<Integer, String>> entrySet() {
                throw new UnsupportedOperationException("Only get supported");
            }
        });

        EGL_CONFIG_ENUMS = eglConfigEnumBuilder.build();
    }


    /**
     * Needs a valid display and config; output has the form { CONFIG_ID=n, RED_SIZE=n, ... } with
     * enum names in place of n where a table exists.
     */
    public static String eglConfigVals(EGL10 egl, EGLDisplay display, EGLConfig config) {
        final StringBuilder sb = new StringBuilder("{ ");

        // One-element array reused to receive each queried value.
        final int[] val = new int[1];
        boolean first = true;

        for (final Map.Entry<String, Integer> entry : EGL_CONFIG_VALS.entrySet()) {

            if (!first) {
                sb.append(", ");
            } else {
                first = false;
            }

            final String name = entry.getKey();
            final Integer cname = entry.getValue();

            egl.eglGetConfigAttrib(display, config, cname, val);

            sb.append(name);
            sb.append("=");

            // For a tabled attribute, a value missing from its table prints as null, since get
            // returns null and StringBuilder appends it as text.
            final Map<Integer,String> enumLUT = EGL_CONFIG_ENUMS.get(cname);
            if (enumLUT == null) {
                sb.append(val[0]);
            } else {
                sb.append(enumLUT.get(val[0]));
            }
        }

        sb.append(" }");

        return sb.toString();
    }
}
