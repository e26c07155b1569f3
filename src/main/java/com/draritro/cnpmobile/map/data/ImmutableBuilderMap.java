/*
 * Adapts a Guava ImmutableMap.Builder to the Map interface, so that Parcel.readMap, called from
 * ParcelUtil.readMap, can fill it entry by entry. Afterwards the caller calls builder.build() to
 * get the immutable map.
 */
package com.draritro.cnpmobile.map.data;

import com.google.common.collect.ImmutableMap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Allows adding items to an ImmutableMap.Builder via .put and .putAll methods.
 * All other methods throw UnsupportedOperationException.
 */
final class ImmutableBuilderMap<K, V> implements Map<K, V> {

    /**
     * Duplicate keys are accepted here but make build() throw IllegalArgumentException; null keys
     * or values throw NullPointerException as soon as they are put.
     */
    public final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();

    private static <R> R throwUnsupported() {
        throw new UnsupportedOperationException("Only .put and .putAll are supported");
    }

    @Override public void clear() { throwUnsupported(); }
    @Override public boolean containsKey(Object o) { return throwUnsupported(); }
    @Override public boolean containsValue(Object o) { return throwUnsupported(); }
    @Override public Set<Entry<K, V>> entrySet() { return throwUnsupported(); }
    @Override public V get(Object o) { return throwUnsupported(); }
    @Override public boolean isEmpty() { return throwUnsupported(); }
    @Override public Set<K> keySet() { return throwUnsupported(); }

    @Override
    public V put(K k, V v) {
        builder.put(k, v);
        // Gives back the value just stored, not an earlier mapping for k, because the builder
        // offers no lookup.
        return v;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        builder.putAll(map);
    }

    @Override public V remove(Object o) { return throwUnsupported(); }
    @Override public int size() { return throwUnsupported(); }
    @Override public Collection<V> values() { return throwUnsupported(); }
}
