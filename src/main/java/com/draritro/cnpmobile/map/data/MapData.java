/*
 * Holds one map as immutable data and sends it across Android parcels: a title, a background
 * image, sprites keyed by string, a list of rooms, and markers grouped by layer name.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * because a parcel is read back in sequence. Sprites and rooms go out through Parcel.writeMap and
 * writeList and come back through ParcelUtil readers that rebuild Guava immutable collections.
 * Marker layers use ParcelUtil's own multimap layout.
 */
package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

public final class MapData implements Parcelable {

    public final String title;
    public final Image background;
    public final ImmutableMap<String, Sprite> sprites;
    public final ImmutableList<Room> rooms;
    /**
     * Each layer name maps to one or more markers; an immutable multimap holds no key without
     * values.
     */
    public final ImmutableMultimap<String, Marker> markerLayers;

    public static final Creator<MapData> CREATOR = new Creator<MapData>() {
        @Override public MapData createFromParcel(Parcel parcel) { return new MapData(parcel); }
        @Override public MapData[] newArray(int i) { return new MapData[i]; }
    };

    /**
     * Reads in exactly the order writeToParcel writes: title, background, sprites, rooms, marker
     * layers.
     */
    private MapData(Parcel in) {
        title = in.readString();
        background = in.readParcelable(Image.class.getClassLoader());
        sprites = ParcelUtil.readMap(in, Sprite.class.getClassLoader());
        rooms = ParcelUtil.readList(in, Room.class.getClassLoader());
        // These arguments must match the ones in writeToParcel: keys as strings, and values as
        // Parcelables resolved with Marker's class loader.
        markerLayers = ParcelUtil.readMultiMap(in, Marker.class.getClassLoader(), ParcelUtil.stringParceller, ParcelUtil.parcellableParceller);
    }

    @Override
    public void writeToParcel(Parcel dst, int i) {
        dst.writeString(title);
        dst.writeParcelable(background, 0);
        dst.writeMap(sprites);
        dst.writeList(rooms);
        ParcelUtil.writeMultiMap(dst, markerLayers, ParcelUtil.stringParceller, ParcelUtil.parcellableParceller);
    }

    public MapData(String title, Image background, ImmutableMap<String, Sprite> sprites, ImmutableList<Room> rooms, ImmutableMultimap<String, Marker> markerLayers) {
        this.title = title;
        this.background = background;
        this.sprites = sprites;
        this.rooms = rooms;
        this.markerLayers = markerLayers;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapData mapData = (MapData) o;

        // Fields are compared directly, so equals and hashCode need every field to be non-null.
        if (!title.equals(mapData.title)) return false;
        if (!background.equals(mapData.background)) return false;
        if (!sprites.equals(mapData.sprites)) return false;
        if (!rooms.equals(mapData.rooms)) return false;
        return markerLayers.equals(mapData.markerLayers);

    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, multiplying by 31 at each step, so
        // equal maps get equal hashes.
        int result = title.hashCode();
        result = 31 * result + background.hashCode();
        result = 31 * result + sprites.hashCode();
        result = 31 * result + rooms.hashCode();
        result = 31 * result + markerLayers.hashCode();
        return result;
    }

    @Override public int describeContents() { return 0; }
}
