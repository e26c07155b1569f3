/*
 * Immutable marker placed on the map, holding a UUID, a title, a position point and a sprite id
 * string, parcelable so it can travel inside MapData's marker layers. writeToParcel and the
 * private Parcel constructor must keep the same field order. The UUID goes through ParcelUtil as
 * two longs.
 */
package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public final class Marker implements Parcelable {

    public final UUID id;
    public final String title;
    public final Point positon;
    public final String spriteId;

    public static final Creator<Marker> CREATOR = new Creator<Marker>() {
        @Override public Marker createFromParcel(Parcel parcel) { return new Marker(parcel); }
        @Override public Marker[] newArray(int i) { return new Marker[i]; }
    };

    @Override
    public void writeToParcel(Parcel dst, int i) {
        // The order here is id, title, position, sprite id; the Parcel constructor reads them back
        // in that order.
        ParcelUtil.writeUUID(dst, id);
        dst.writeString(title);
        dst.writeParcelable(positon, 0);
        dst.writeString(spriteId);

    }

    private Marker(Parcel in) {
        id = ParcelUtil.readUUID(in);
        title = in.readString();
        // Point's class loader resolves the Parcelable type that writeParcelable wrote.
        positon = in.readParcelable(Point.class.getClassLoader());
        spriteId = in.readString();
    }

    public Marker(UUID id, String title, Point positon, String spriteId) {
        this.id = id;
        this.title = title;
        this.positon = positon;
        this.spriteId = spriteId;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Marker marker = (Marker) o;

        if (!id.equals(marker.id)) return false;
        if (!title.equals(marker.title)) return false;
        if (!positon.equals(marker.positon)) return false;
        return spriteId.equals(marker.spriteId);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, multiplying by 31 at each step, so
        // equal markers hash alike; every field must be non-null.
        int result = id.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + positon.hashCode();
        result = 31 * result + spriteId.hashCode();
        return result;
    }

    @Override public int describeContents() { return 0; }
}
