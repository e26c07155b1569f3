/*
 * Immutable room on the map, holding a UUID, a title, a color, a line width and an ordered outline
 * of points, parcelable for transport inside MapData. Fields are written and read in the same
 * order. The outline is written by Parcel.writeList and rebuilt as an ImmutableList by
 * ParcelUtil.readList.
 */
package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableList;

import java.util.UUID;

public final class Room implements Parcelable {

    public final UUID id;
    public final String title;
    public final Color color;
    public final float lineWidth;
    public final ImmutableList<Point> outline;

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override public Room createFromParcel(Parcel parcel) { return new Room(parcel); }
        @Override public Room[] newArray(int i) { return new Room[i]; }
    };

    @Override
    public void writeToParcel(Parcel dst, int i) {
        ParcelUtil.writeUUID(dst, id);
        dst.writeString(title);
        dst.writeParcelable(color, 0);
        dst.writeFloat(lineWidth);
        // The outline's points come back in the same order, so the shape is kept.
        dst.writeList(outline);
    }

    private Room(Parcel in) {
        id = ParcelUtil.readUUID(in);
        title = in.readString();
        color = in.readParcelable(Color.class.getClassLoader());
        lineWidth = in.readFloat();
        // Reads the outline last, matching writeToParcel.
        outline = ParcelUtil.readList(in, Point.class.getClassLoader());
    }

    public Room(UUID id, String title, Color color, float lineWidth, ImmutableList<Point> outline) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.lineWidth = lineWidth;
        this.outline = outline;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Room room = (Room) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(room.lineWidth, lineWidth) != 0) return false;
        if (!id.equals(room.id)) return false;
        if (!title.equals(room.title)) return false;
        if (!color.equals(room.color)) return false;
        return outline.equals(room.outline);

    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + color.hashCode();
        // -0.0f == +0.0f holds in Java, so both zeros contribute 0; any other width contributes
        // its bit pattern, for example 1.0f adds 1065353216.
        result = 31 * result + (lineWidth != +0.0f ? Float.floatToIntBits(lineWidth) : 0);
        result = 31 * result + outline.hashCode();
        return result;
    }

    @Override public int describeContents() { return 0; }
}
