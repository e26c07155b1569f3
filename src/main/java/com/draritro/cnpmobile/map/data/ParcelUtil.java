/*
 * Helpers that move Guava immutable collections and UUIDs through Android parcels. readMap and
 * readList fill write-only adapters through Parcel's own readers and then build the result. The
 * multimap pair uses its own layout, driven by Parceller callbacks that say how to write and read
 * one key or value.
 */
package com.draritro.cnpmobile.map.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import java.util.UUID;

public class ParcelUtil {

    public static final Parceller<String> stringParceller = new Parceller<String>() {

        @Override
        public void write(Parcel dst, String val) {
            dst.writeString(val);
        }

        @Override
        public String read(Parcel src, ClassLoader classLoader) {
            return src.readString();
        }
    };

    /**
     * Declared with a raw type so it can be passed where a Parceller of any Parcelable subtype is
     * expected, at the cost of an unchecked conversion; read returns whatever Parcelable the
     * parcel holds.
     */
    public static final Parceller parcellableParceller = new Parceller<Parcelable>() {

        @Override
        public void write(Parcel dst, Parcelable val) {
            dst.writeParcelable(val, 0);
        }

        @Override
        public Parcelable read(Parcel src, ClassLoader classLoader) {
            return src.readParcelable(classLoader);
        }
    };

    public static <K,V> ImmutableMap<K,V> readMap(Parcel src, ClassLoader classLoader) {
        ImmutableBuilderMap<K, V> builderList = new ImmutableBuilderMap<>();
        src.readMap(builderList, classLoader);
        // Built only after readMap has finished putting entries; duplicate keys make build throw
        // IllegalArgumentException.
        return builderList.builder.build();
    }

    public static <E> ImmutableList<E> readList(Parcel src, ClassLoader classLoader) {
        ImmutableBuilderList<E> builderList = new ImmutableBuilderList<>();
        src.readList(builderList, classLoader);
        return builderList.builder.build();
    }

    public static void writeUUID(Parcel dst, UUID uuid) {
        dst.writeLong(uuid.getMostSignificantBits());
        dst.writeLong(uuid.getLeastSignificantBits());
    }

    public static UUID readUUID(Parcel src) {
        // Java evaluates arguments left to right, so the first long read is the most significant
        // half, matching writeUUID.
        return new UUID(src.readLong(), src.readLong());
    }

    /**
     * The layout is the key count, then for each key: the key, its value count and its values. For
     * {"a"→[m1, m2], "b"→[m3]} the parcel holds 2, "a", 2, m1, m2, "b", 1, m3.
     */
    public static <K,V> void writeMultiMap(
            Parcel dst,
            ImmutableMultimap<K,V> map,
            Parceller<K> keyParceller,
            Parceller<V> valParceller) {

        ImmutableSet<K> keys = map.keySet();
        dst.writeInt(keys.size());

        for (K key : keys) {
            ImmutableCollection<V> vals = map.get(key);
            keyParceller.write(dst, key);

            dst.writeInt(vals.size());
            for (V val : vals) {
                valParceller.write(dst, val);
            }
        }
    }

    public static <K,V> ImmutableMultimap<K,V> readMultiMap(
            Parcel src,
            ClassLoader classLoader,
            Parceller<K> keyParceller,
            Parceller<V> valParceller) {

        ImmutableMultimap.Builder<K,V> builder = ImmutableMultimap.builder();
        // A count of zero yields an empty multimap; values are put in the order they were written,
        // which keeps the per-key order.
        int nKeys = src.readInt();

        for (int k=0; k<nKeys; k++) {
            K key = keyParceller.read(src, classLoader);

            int nVals = src.readInt();
            for (int v=0; v<nVals; v++) {
                V val = valParceller.read(src, classLoader);
                builder.put(key, val);
            }
        }

        return builder.build();
    }

    /**
     * read must consume exactly what write produced, or every later field in the parcel is
     * misread.
     */
    public interface Parceller<E> {

        void write(Parcel dst, E val);
        E read(Parcel src, ClassLoader classLoader);

    }
}
