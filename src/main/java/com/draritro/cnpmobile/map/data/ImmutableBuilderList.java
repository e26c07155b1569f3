/*
 * Adapts a Guava ImmutableList.Builder to the List interface, so that code which fills a supplied
 * List, such as Parcel.readList called from ParcelUtil.readList, ends up building an immutable
 * list. Only add(e) and addAll(collection) reach the builder. Every other method, including size,
 * get and iterator, throws UnsupportedOperationException, so the object is write-only and the
 * caller gets the result by calling builder.build().
 */
package com.draritro.cnpmobile.map.data;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Check {@link ImmutableBuilderMap}
 */
final class ImmutableBuilderList<E> implements List<E> {

    /**
     * Collects elements in insertion order; Guava's builder rejects null elements with
     * NullPointerException, so a null element read from a parcel fails here.
     */
    public final ImmutableList.Builder<E> builder = ImmutableList.builder();

    /**
     * The type parameter lets this one helper stand in as the return value of any method, whether
     * boolean, int or a reference; it never returns normally.
     */
    private static<R> R throwUnsupported() {
        throw new UnsupportedOperationException("Only .add(e) and addAll(coll) are supported");
    }

    @Override public void add(int i, E e) { throwUnsupported(); }
    /**
     * Returns true because the element was always appended.
     */
    @Override public boolean add(E e) { builder.add(e); return true; }
    @Override public boolean addAll(int i, Collection<? extends E> collection) { return throwUnsupported(); }
    /**
     * Reports true even when the collection is empty and nothing was added.
     */
    @Override public boolean addAll(Collection<? extends E> collection) { builder.addAll(collection); return true; }
    @Override public void clear() { throwUnsupported(); }
    @Override public boolean contains(Object o) { return throwUnsupported(); }
    @Override public boolean containsAll(Collection<?> collection) { return throwUnsupported(); }
    @Override public E get(int i) { return throwUnsupported(); }
    @Override public int indexOf(Object o) { return throwUnsupported(); }
    @Override public boolean isEmpty() { return throwUnsupported(); }
    @Override public Iterator<E> iterator() { return throwUnsupported(); }
    @Override public int lastIndexOf(Object o) { return throwUnsupported(); }
    @Override public ListIterator<E> listIterator() { return throwUnsupported(); }
    @Override public ListIterator<E> listIterator(int i) { return throwUnsupported(); }
    @Override public E remove(int i) { return throwUnsupported(); }
    @Override public boolean remove(Object o) { return throwUnsupported(); }
    @Override public boolean removeAll(Collection<?> collection) { return throwUnsupported(); }
    @Override public boolean retainAll(Collection<?> collection) { return throwUnsupported(); }
    @Override public E set(int i, E e) { return throwUnsupported(); }
    @Override public int size() { return throwUnsupported(); }
    @Override public List<E> subList(int i, int i1) { return throwUnsupported(); }
    @Override public Object[] toArray() { return throwUnsupported(); }
    @Override public <T> T[] toArray(T[] ts) { return throwUnsupported(); }
}
