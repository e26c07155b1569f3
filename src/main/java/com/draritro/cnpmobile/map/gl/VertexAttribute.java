/*
 * Exposes a vertex attribute as an int GL id and a shader-side name.
 */
package com.draritro.cnpmobile.map.gl;

public interface VertexAttribute {

    int getGlName();

    String getShaderName();
}
