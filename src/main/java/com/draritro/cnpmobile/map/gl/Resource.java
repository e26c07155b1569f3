package com.draritro.cnpmobile.map.gl;

/**
 * A GL object that is created by init and freed by destroy; both run on the GL thread.
 */
public interface Resource<T> {

    T init();

    void destroy();
}
