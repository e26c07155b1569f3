/*
 * Three-float callback the map fragment's host Activity must implement.
 */
package com.draritro.cnpmobile.map;

public interface TargetListener {
    void onUpdateCenter(float f, float f2, float f3);
}
