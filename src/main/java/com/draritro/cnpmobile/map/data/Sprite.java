/*
 * Immutable sprite made of a string id, an image, a point p0 and a scale factor, parcelable so
 * MapData can carry its sprites keyed by string. The private Parcel constructor reads id, image,
 * p0 and scale in the order writeToParcel writes them.
 */
package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class Sprite implements Parcelable {

    public final String id;
    public final Image image;
    public final Point p0;
    public final float scale;

    public static final Creator<Sprite> CREATOR = new Creator<Sprite>() {
        @Override public Sprite createFromParcel(Parcel parcel) { return new Sprite(parcel); }
        @Override public Sprite[] newArray(int i) { return new Sprite[i]; }
    };

    public Sprite(String id, Image image, Point p0, float scale) {
        this.id = id;
        this.image = image;
        this.p0 = p0;
        this.scale = scale;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Sprite sprite = (Sprite) o;

        // Float.compare keeps equals in line with the bit-pattern hash below, including for NaN.
        if (Float.compare(sprite.scale, scale) != 0) return false;
        if (!id.equals(sprite.id)) return false;
        if (!image.equals(sprite.image)) return false;
        return p0.equals(sprite.p0);

    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + image.hashCode();
        result = 31 * result + p0.hashCode();
        // Both zeros contribute 0 because -0.0f == +0.0f; a scale of 2.0f adds its bit pattern,
        // 1073741824.
        result = 31 * result + (scale != +0.0f ? Float.floatToIntBits(scale) : 0);
        return result;
    }

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel dst, int i) {
        dst.writeString(id);
        dst.writeParcelable(image, 0);
        dst.writeParcelable(p0, 0);
        dst.writeFloat(scale);
    }

    /**
     * Must read fields in the order writeToParcel writes them; changing one side alone shifts
     * every later read.
     */
    private Sprite(Parcel src) {
        id = src.readString();
        image = src.readParcelable(Image.class.getClassLoader());
        p0 = src.readParcelable(Point.class.getClassLoader());
        scale = src.readFloat();
    }
}
