package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable parcelable RGBA color. The constructor takes 0-255 channels; they are stored as 0..1,
 * the range the shader's color uniform expects.
 */
public final class Color implements Parcelable {

    public final float r;
    public final float g;
    public final float b;
    public final float a;

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override public Color createFromParcel(Parcel parcel) { return new Color(parcel); }
        @Override public Color[] newArray(int i) { return new Color[i]; }
    };

    public Color(int r, int g, int b, int a) {
        this.r = r / 255f;
        this.g = g / 255f;
        this.b = b / 255f;
        this.a = a / 255f;
    }

    /**
     * Order must match the private Parcel constructor: r, g, b, a.
     */
    @Override
    public void writeToParcel(Parcel dst, int i) {
        dst.writeFloat(r);
        dst.writeFloat(g);
        dst.writeFloat(b);
        dst.writeFloat(a);
    }

    private Color(Parcel in) {
        r = in.readFloat();
        g = in.readFloat();
        b = in.readFloat();
        a = in.readFloat();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Color color = (Color) o;

        if (Float.compare(color.r, r) != 0) return false;
        if (Float.compare(color.g, g) != 0) return false;
        if (Float.compare(color.b, b) != 0) return false;
        return Float.compare(color.a, a) == 0;

    }

    @Override
    public int hashCode() {
        int result = (r != +0.0f ? Float.floatToIntBits(r) : 0);
        result = 31 * result + (g != +0.0f ? Float.floatToIntBits(g) : 0);
        result = 31 * result + (b != +0.0f ? Float.floatToIntBits(b) : 0);
        result = 31 * result + (a != +0.0f ? Float.floatToIntBits(a) : 0);
        return result;
    }

    @Override public int describeContents() { return 0; }
}
