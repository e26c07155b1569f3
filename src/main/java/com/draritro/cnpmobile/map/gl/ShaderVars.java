/*
 * Immutable result of Shader.init: the linked program id plus location lookups keyed by the
 * attribute and uniform names given to the shader.
 */
package com.draritro.cnpmobile.map.gl;

import com.google.common.collect.ImmutableMap;

public class ShaderVars {
    public final int program;
    public final ImmutableMap<String, Attribute> attributes;
    public final ImmutableMap<String, Uniform> uniforms;

    public ShaderVars(int program, ImmutableMap<String, Attribute> attributes, ImmutableMap<String, Uniform> uniforms) {
        this.program = program;
        this.attributes = attributes;
        this.uniforms = uniforms;
    }
}
