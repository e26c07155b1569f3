package com.draritro.cnpmobile.map.gl;

/**
 * A uniform of a linked program: its name in the shader source and its location.
 */
public final class Uniform {

    public final String name;
    public final int location;

    public Uniform(String name, int location) {
        this.name = name;
        this.location = location;
    }
}
