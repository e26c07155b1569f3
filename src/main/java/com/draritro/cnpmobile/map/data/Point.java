package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable parcelable point in map image pixels, x to the right and y down.
 */
public final class Point implements Parcelable {

    public final float x;
    public final float y;

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override public Point createFromParcel(Parcel parcel) { return new Point(parcel); }
        @Override public Point[] newArray(int i) { return new Point[i]; }
    };

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Order must match the private Parcel constructor: x, y.
     */
    @Override
    public void writeToParcel(Parcel dst, int i) {
        dst.writeFloat(x);
        dst.writeFloat(y);
    }

    private Point(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        if (Float.compare(point.x, x) != 0) return false;
        return Float.compare(point.y, y) == 0;

    }

    @Override
    public int hashCode() {
        int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        result = 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }

    @Override public int describeContents() { return 0; }
}
