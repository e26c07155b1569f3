/*
 * Contract for building a Source of T values from an S argument.
 */
package com.draritro;

public interface Factory<T, S> {
    Source<T> createSource(S s);
}
