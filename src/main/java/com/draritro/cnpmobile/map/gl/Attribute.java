package com.draritro.cnpmobile.map.gl;

/**
 * A vertex attribute of a linked program: its name in the shader source and its location.
 */
public final class Attribute implements VertexAttribute {

    public final String name;
    public final int location;

    public Attribute(String name, int location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public int getGlName() {
        return location;
    }

    @Override
    public String getShaderName() {
        return name;
    }
}
