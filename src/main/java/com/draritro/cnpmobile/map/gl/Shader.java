/*
 * Builds a GL program from vertex and fragment source text and looks up the locations of named
 * attributes and uniforms. Construction only stores the sources and names; init, run with a
 * current GL context, compiles both stages, attaches and links them, then resolves every name and
 * returns the program id with immutable name-to-location maps. GL errors during compile and link
 * are only logged by Util.checkError, while a name the linked program lacks throws. destroy
 * deletes the program and both shaders using the ids set by init.
 */
package com.draritro.cnpmobile.map.gl;

import android.opengl.GLES20;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Shader implements Resource<ShaderVars> {

    /**
     * Maps each stage to the GL constant passed to glCreateShader.
     */
    public enum Type {
        VERTEX(GLES20.GL_VERTEX_SHADER),
        FRAGMENT(GLES20.GL_FRAGMENT_SHADER);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }
    }



    public final String vertexShaderSource;
    public final String fragmentShaderSource;
    public final ImmutableCollection<String> attributes;
    public final ImmutableCollection<String> uniforms;

    /**
     * Zero until init runs; set there and read by bindAttributes and destroy.
     */
    protected int program, vertexShader, fragmentShader;


    public Shader(String vertexShaderSource, String fragmentShaderSource, ImmutableCollection<String> attributes, ImmutableCollection<String> uniforms) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
        this.attributes = attributes;
        this.uniforms = uniforms;

    }

    /**
     * Returns the new shader id whatever the outcome; only the GL error flag is checked and
     * logged.
     */
    public static int compileShader(Type type, String shader) {

        final int shaderId = GLES20.glCreateShader(type.getValue());
        GLES20.glShaderSource(shaderId, shader);
        GLES20.glCompileShader(shaderId);

        Util.checkError("glCompileShader " + type.name());

        return shaderId;
    }

    /**
     * Needs program to be linked already. A name that is absent, or that GLSL dropped as unused,
     * yields -1 and throws, so every listed attribute must be used by the vertex shader.
     */
    protected Map<String,Attribute> bindAttributes() {

        final Map<String,Attribute> attributesLocation = new HashMap<String,Attribute>(attributes.size());
        final Iterator<String> attributesIterator = attributes.iterator();

        for (;attributesIterator.hasNext();) {

            final String attr = attributesIterator.next();
            final int attrLocation = GLES20.glGetAttribLocation(program, attr);
            Util.checkError();

            if (attrLocation == -1) {
                throw new IllegalArgumentException("Couldn't get shader attribute: "+attr);
            }

            attributesLocation.put(attr, new Attribute(attr, attrLocation));
        }

        return attributesLocation;
    }

    @Override
    public ShaderVars init() {


       vertexShader = compileShader(Shader.Type.VERTEX, vertexShaderSource);
       fragmentShader = compileShader(Shader.Type.FRAGMENT, fragmentShaderSource);


        // Shader getting compiled. Now acquiring program
        program = GLES20.glCreateProgram();

        // attaching both shader to program
        GLES20.glAttachShader(program, vertexShader);
        Util.checkError("glAttachShader vertexShader");

        GLES20.glAttachShader(program, fragmentShader);
        Util.checkError("glAttachShader fragmentShader");

        GLES20.glLinkProgram(program);
        Util.checkError("glLinkProgram");

        // Attributes are resolved after linking because locations are only final once the program
        // is linked.
        final Map<String,Attribute> attributesLocation = bindAttributes();

        final Map<String,Uniform> uniformsLocation = new HashMap<String,Uniform>(uniforms.size());
        final Iterator<String> uniformsIterator = uniforms.iterator();

        for (;uniformsIterator.hasNext();) {

            final String uniform = uniformsIterator.next();
            Util.checkError();

            final int uniformLocation = GLES20.glGetUniformLocation(program, uniform);

            // Same rule as attributes: an unknown or unused uniform name makes init throw.
            if (uniformLocation == -1) {
                throw new IllegalArgumentException("Couldn't get shader uniform: "+uniform);
            }

            uniformsLocation.put(uniform, new Uniform(uniform, uniformLocation));
        }

        // Copying into immutable maps keeps the returned lookups fixed after init.
        return new ShaderVars(program, ImmutableMap.copyOf(attributesLocation), ImmutableMap.copyOf(uniformsLocation));
    }

    @Override
    public void destroy() {

        GLES20.glDeleteProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

    }

}
