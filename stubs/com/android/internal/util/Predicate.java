/*
 * Stand-in for the framework's com.android.internal.util.Predicate, which ACRA 4.9.2 filters /proc lines with
 * and which the Android 15 classes that Robolectric runs on no longer hold.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
