package com.draritro.cnpmobile.map.gl;

import android.opengl.GLES20;

import com.draritro.cnpmobile.map.data.Point;
import com.google.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A closed outline as a triangle strip for the line shader. Each point gives two vertices at the
 * same position with opposite miter normals; the shader pushes them apart by the line width, so
 * the width stays the same on screen. The geometry is built on the CPU; init uploads it.
 */
public final class LineLoop {

    /**
     * Draws the uploaded loop; the line shader must be in use.
     */
    public interface Renderable {
        void render();

        void destroy();
    }

    // x, y, normal x, normal y
    private static final int FLOATS_PER_VERTEX = 4;
    private static final int STRIDE = FLOATS_PER_VERTEX * 4;
    // Caps the miter at sharp corners to this many line widths.
    private static final float MAX_MITER = 4f;

    private final FloatBuffer vertices;
    private final int vertexCount;

    public LineLoop(ImmutableList<Point> outline) {
        final int n = outline.size();
        // The first point is repeated at the end so the loop closes; fewer than two points draw
        // nothing.
        vertexCount = n < 2 ? 0 : 2 * (n + 1);
        final float[] values = new float[vertexCount * FLOATS_PER_VERTEX];

        for (int i = 0; i < vertexCount / 2; i++) {
            final Point p = outline.get(i % n);
            final Point prev = outline.get((i + n - 1) % n);
            final Point next = outline.get((i + 1) % n);

            // Unit normals of the edge arriving at p and the edge leaving it; a zero-length edge
            // gives a zero normal.
            final float[] n1 = normal(prev, p);
            final float[] n2 = normal(p, next);

            float mx = n1[0] + n2[0];
            float my = n1[1] + n2[1];
            final float ml = (float) Math.hypot(mx, my);
            if (ml < 1e-6f) {
                // The outline turns straight back (or both edges are empty): use one edge's normal.
                mx = n1[0] != 0f || n1[1] != 0f ? n1[0] : n2[0];
                my = n1[0] != 0f || n1[1] != 0f ? n1[1] : n2[1];
            } else {
                mx /= ml;
                my /= ml;
                // The miter is lengthened so both edges keep the full width.
                final float d = Math.max(mx * n1[0] + my * n1[1], mx * n2[0] + my * n2[1]);
                final float k = 1f / Math.max(d, 1f / MAX_MITER);
                mx *= k;
                my *= k;
            }

            com.draritro.cnpmobile.map.Util.setV(values, 2 * i * FLOATS_PER_VERTEX, p.x, p.y, mx, my);
            com.draritro.cnpmobile.map.Util.setV(values, (2 * i + 1) * FLOATS_PER_VERTEX, p.x, p.y, -mx, -my);
        }

        vertices = toBuffer(values);
    }

    private static float[] normal(Point from, Point to) {
        final float nx = from.y - to.y;
        final float ny = to.x - from.x;
        final float len = (float) Math.hypot(nx, ny);
        return len == 0f ? new float[]{0f, 0f} : new float[]{nx / len, ny / len};
    }

    static FloatBuffer toBuffer(float[] values) {
        final FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /**
     * Uploads the geometry into a vertex buffer (GL thread).
     */
    public Renderable init(final Attribute vertexAttrib, final Attribute normalAttrib) {
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        final int vbo = buffers[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.capacity() * 4, vertices, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        Util.checkError("LineLoop glBufferData");

        return new Renderable() {
            @Override
            public void render() {
                if (vertexCount == 0) {
                    return;
                }
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
                GLES20.glVertexAttribPointer(vertexAttrib.location, 2, GLES20.GL_FLOAT, false, STRIDE, 0);
                GLES20.glEnableVertexAttribArray(vertexAttrib.location);
                GLES20.glVertexAttribPointer(normalAttrib.location, 2, GLES20.GL_FLOAT, false, STRIDE, 8);
                GLES20.glEnableVertexAttribArray(normalAttrib.location);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

                GLES20.glDisableVertexAttribArray(vertexAttrib.location);
                GLES20.glDisableVertexAttribArray(normalAttrib.location);
                // Client-side arrays used by other draws need the buffer unbound.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                Util.checkError("LineLoop render");
            }

            @Override
            public void destroy() {
                GLES20.glDeleteBuffers(1, new int[]{vbo}, 0);
            }
        };
    }
}
