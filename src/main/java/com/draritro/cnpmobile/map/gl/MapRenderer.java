package com.draritro.cnpmobile.map.gl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.draritro.cnpmobile.map.TargetListener;
import com.draritro.cnpmobile.map.data.Point;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a MapRenderData around a centre point in map pixels. The view scale s is map pixels per
 * screen pixel (1 = one to one); it is what the constructor takes and what updateView reports,
 * while getScale returns the zoom 1/s. The view is changed on the UI thread and read on the GL
 * thread, so it is guarded by a lock.
 */
public class MapRenderer implements GLSurfaceView.Renderer {

    public final MapRenderData data;

    private final Object lock = new Object();
    private float centerX;
    private float centerY;
    private float scale;
    private int width;
    private int height;

    private final float[] viewProj = new float[16];
    private final float[] proj = new float[16];

    public MapRenderer(MapRenderData data, Point center, float scale) {
        this.data = data;
        this.centerX = center.x;
        this.centerY = center.y;
        this.scale = scale;
    }

    /**
     * Pans by the focus shift (dx, dy) in screen pixels and zooms by dscale (above 1 zooms in)
     * around the focus, so the map point under the fingers stays under them. Reports the new
     * centre and scale to the listener.
     */
    public void updateView(float dx, float dy, float focusX, float focusY, float dscale, TargetListener listener) {
        final float x, y, s;
        synchronized (lock) {
            final float fx = focusX - width / 2f;
            final float fy = focusY - height / 2f;
            // The map point that was under the previous focus position.
            final float mapX = centerX + (fx - dx) * scale;
            final float mapY = centerY + (fy - dy) * scale;
            scale = scale / dscale;
            centerX = mapX - fx * scale;
            centerY = mapY - fy * scale;
            x = centerX;
            y = centerY;
            s = scale;
        }
        listener.onUpdateCenter(x, y, s);
    }

    public Point getCenter() {
        synchronized (lock) {
            return new Point(centerX, centerY);
        }
    }

    public float getScale() {
        synchronized (lock) {
            return 1f / scale;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glEnable(GLES20.GL_BLEND);
        data.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        synchronized (lock) {
            this.width = width;
            this.height = height;
        }
        Matrix.orthoM(proj, 0, 0f, width, height, 0f, -1f, 1f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (lock) {
            final float halfW = width / 2f * scale;
            final float halfH = height / 2f * scale;
            // Map y grows downwards, so the top edge is the smaller y.
            Matrix.orthoM(viewProj, 0, centerX - halfW, centerX + halfW, centerY + halfH, centerY - halfH, -1f, 1f);
        }
        data.draw(viewProj, proj);
    }
}
