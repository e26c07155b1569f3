/*
 * Geometry and debug helpers. fromRoom adapts a Room outline to the Polygon view that pnpoly tests
 * points against. setV and setM copy 4-float vectors and 16-float matrices between arrays, and
 * matrix_info, pprint_vec and pprint_matrix turn them into text. getResourceUri builds an
 * android.resource URI from a resource name and type.
 */
package com.draritro.cnpmobile.map;

import android.content.Context;
import android.opengl.Matrix;

import com.draritro.cnpmobile.map.data.Point;
import com.draritro.cnpmobile.map.data.Room;

import java.net.URI;
import java.util.Locale;

public class Util {
    /**
     * Shared scratch array: slots 0-7 hold two fixed input vectors and slots 8-15 receive
     * matrix_info's results.
     */
    static final float[] values = new float[16];

    public interface Polygon {
        int getVertexCount();

        float getX(int i);

        float getY(int i);
    }

    static {
        // The probe vectors are (0,0,0,1) and (1,1,1,1). The first one's image under a matrix is
        // that matrix's last column.
        values[0] = 0.0f;
        values[1] = 0.0f;
        values[2] = 0.0f;
        values[3] = 1.0f;
        values[4] = 1.0f;
        values[5] = 1.0f;
        values[6] = 1.0f;
        values[7] = 1.0f;
    }

    /**
     * Closes the outline by reporting one extra vertex that wraps back to index 0. For example, a
     * 4-point outline gives 5 vertices, and vertex 4 equals vertex 0.
     */
    public static Polygon fromRoom(final Room room) {
        return new Polygon() {
            public int getVertexCount() {
                return room.outline.size() + 1;
            }

            private int idx(int i) {
                return i == room.outline.size() ? 0 : i;
            }

            public float getX(int i) {
                return room.outline.get(idx(i)).x;
            }

            public float getY(int i) {
                return room.outline.get(idx(i)).y;
            }
        };
    }

    // point-in-polygon test by ray casting
    public static boolean pnpoly(Polygon poly, Point p) {
        // Each edge whose ends lie on opposite sides of p.y flips the result if it crosses that
        // horizontal line right of p.x. The opposite-sides test also keeps the divisor nonzero.
        // Example: square (0,0),(10,0),(10,10),(0,10) with p=(5,5) gets a single flip at x=10, so
        // the point is inside.
        int nvert = poly.getVertexCount();
        boolean c = false;
        // j trails i and starts at the last vertex, so every edge, including the closing one, is
        // visited once.
        for (int i = 0, j = nvert - 1; i < nvert; j = i++) {
            boolean above = poly.getY(i) > p.y;
            boolean prevAbove = poly.getY(j) > p.y;
            if (above != prevAbove && p.x < ((poly.getX(j) - poly.getX(i)) * (p.y - poly.getY(i))) / (poly.getY(j) - poly.getY(i)) + poly.getX(i)) {
                c = !c;
            }
        }
        return c;
    }

    public static void setV(float[] values, int target_o, float x, float y, float z, float w) {
        values[target_o] = x;
        values[target_o + 1] = y;
        values[target_o + 2] = z;
        values[target_o + 3] = w;
    }

    /**
     * Copies 16 floats, one 4x4 matrix. The three-argument overload below copies within one array,
     * which System.arraycopy handles even when the ranges overlap.
     */
    public static void setM(float[] target, int target_o, float[] src, int src_o) {
        System.arraycopy(src, src_o, target, target_o, 16);
    }

    public static void setV(float[] target, int target_o, float[] src, int src_o) {
        System.arraycopy(src, src_o, target, target_o, 4);
    }

    public static void setM(float[] values, int dst_o, int src_o) {
        setM(values, dst_o, values, src_o);
    }

    public static String matrix_info(float[] matrix, int m0) {
        String str;
        // Locks the shared array because every call writes slots 8-15.
        synchronized (values) {
            Matrix.multiplyMV(values, 8, matrix, m0, values, 0);
            Matrix.multiplyMV(values, 12, matrix, m0, values, 4);
            str = "Matrix: v0 = " + pprint_vec(values, 8) + " v1 = " + pprint_vec(values, 12);
        }
        return str;
    }

    public static String pprint_vec(float[] values, int i) {
        return "[" + values[i] + ", " + values[i + 1] + ", " + values[i + 2] + ", " + values[i + 3] + "]";
    }

    public static String pprint_matrix(float[] matrix, int m) {
        // Prints matrix[m], m+4, m+8 and m+12 on the first line, so a column-major array, the
        // layout Matrix.multiplyMV uses, appears as rows of the matrix.
        return String.format(Locale.ENGLISH, "[% 4.4f, % 4.4f, % 4.4f, % 4.4f\n,% 4.4f, % 4.4f, % 4.4f, % 4.4f\n,% 4.4f, % 4.4f, % 4.4f, % 4.4f\n,% 4.4f, % 4.4f, % 4.4f, % 4.4f]", new Object[]{Float.valueOf(matrix[m]), Float.valueOf(matrix[m + 4]), Float.valueOf(matrix[m + 8]), Float.valueOf(matrix[m + 12]), Float.valueOf(matrix[m + 1]), Float.valueOf(matrix[m + 5]), Float.valueOf(matrix[m + 9]), Float.valueOf(matrix[m + 13]), Float.valueOf(matrix[m + 2]), Float.valueOf(matrix[m + 6]), Float.valueOf(matrix[m + 10]), Float.valueOf(matrix[m + 14]), Float.valueOf(matrix[m + 3]), Float.valueOf(matrix[m + 7]), Float.valueOf(matrix[m + 11]), Float.valueOf(matrix[m + 15])});
    }

    public static URI getResourceUri(Context context, String id, String type) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no resource has that name and type, and that 0 goes into
        // the URI without raising an error.
        return URI.create("android.resource://" + packageName + "/" + context.getResources().getIdentifier(id, type, packageName));
    }
}
