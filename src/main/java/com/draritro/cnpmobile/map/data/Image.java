package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;

/**
 * Immutable parcelable reference to a picture (file: or android.resource: URI) with its size in
 * pixels. The size is the one the map is laid out in, whatever size the picture is decoded at.
 */
public final class Image implements Parcelable {

    public final URI uri;
    public final int width;
    public final int height;

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override public Image createFromParcel(Parcel parcel) { return new Image(parcel); }
        @Override public Image[] newArray(int i) { return new Image[i]; }
    };

    public Image(URI uri, int width, int height) {
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    /**
     * Order must match the private Parcel constructor: uri as a string, width, height.
     */
    @Override
    public void writeToParcel(Parcel dst, int i) {
        dst.writeString(uri.toString());
        dst.writeInt(width);
        dst.writeInt(height);
    }

    private Image(Parcel in) {
        uri = URI.create(in.readString());
        width = in.readInt();
        height = in.readInt();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Image image = (Image) o;

        if (width != image.width) return false;
        if (height != image.height) return false;
        return uri.equals(image.uri);

    }

    @Override
    public int hashCode() {
        int result = uri.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    @Override public int describeContents() { return 0; }
}
