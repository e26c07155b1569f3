/*
 * Contract for handing out T values and taking them back through release.
 */
package com.draritro;

public interface Source<T> {
    T get();

    void release(T t);
}
