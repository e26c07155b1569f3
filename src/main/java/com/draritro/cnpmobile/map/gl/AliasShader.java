package com.draritro.cnpmobile.map.gl;

import android.opengl.GLES20;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

/**
 * A shader whose attributes take the locations of attributes the caller already holds, so the
 * same vertex setup can feed it.
 */
public class AliasShader extends Shader {

    private final ImmutableMap<String, Attribute> aliases;

    public AliasShader(String vertexShaderSource, String fragmentShaderSource, ImmutableMap<String, Attribute> attributes, ImmutableSet<String> uniforms) {
        super(vertexShaderSource, fragmentShaderSource, attributes.keySet(), uniforms);
        this.aliases = attributes;
    }

    /**
     * Bound locations only take effect at the next link, so the program is linked again.
     */
    @Override
    protected Map<String, Attribute> bindAttributes() {
        for (Map.Entry<String, Attribute> entry : aliases.entrySet()) {
            GLES20.glBindAttribLocation(program, entry.getValue().location, entry.getKey());
        }
        GLES20.glLinkProgram(program);
        Util.checkError("glLinkProgram aliased");
        return aliases;
    }
}
