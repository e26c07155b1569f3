/*
 * Draws using an array of vertex attributes and reports how many it takes.
 */
package com.draritro.cnpmobile.map.gl;

public interface VertexRenderer {

    int getAttributeCount();

    void render(VertexAttribute[] attrs);
}
