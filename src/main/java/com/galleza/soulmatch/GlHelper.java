/*
 * Compiles and links an OpenGL ES 2 program and lists its active attributes and uniforms, each
 * wrapped with the location GL gives for its name. An Attribute keeps a direct float buffer from
 * setData and hands it to GL as a client-side vertex array in bind. A Uniform binds its texture as
 * an external OES image on its unit in bind. Every method calls GL, so each must run on a thread
 * with a current GL context, and objects from one program are used while that program is current.
 */
package com.galleza.soulmatch;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * OpenGL ES 2 helpers: builds a program and lists its attributes and uniforms, so a renderer can
 * set their data by name and bind them before drawing.
 */
public final class GlHelper {
    private static final String TAG = "GlHelper";

    private GlHelper() {
    }

    /** Links a program from the two shader sources; 0 if either fails to compile or link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If only one shader compiled, the other is still deleted, and GL ignores a delete of 0.
        if (vertexShader == 0 || fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Attached shaders are only flagged for deletion here, and GL frees them once the program
        // is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the shader id, or 0 after logging the compiler's info log and deleting the failed
     * shader.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * The loop index is the active-attribute index, which need not equal the location, so the
     * location is looked up again by name.
     */
    public static Attribute[] getAttributes(int program) {
        int[] count = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, count, 0);
        Attribute[] attributes = new Attribute[count[0]];
        int[] size = new int[1];
        int[] type = new int[1];
        for (int i = 0; i < count[0]; i++) {
            String name = GLES20.glGetActiveAttrib(program, i, size, 0, type, 0);
            attributes[i] = new Attribute(name, GLES20.glGetAttribLocation(program, name));
        }
        return attributes;
    }

    /**
     * As with attributes, the index only enumerates uniforms, and each location comes from
     * glGetUniformLocation by name.
     */
    public static Uniform[] getUniforms(int program) {
        int[] count = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, count, 0);
        Uniform[] uniforms = new Uniform[count[0]];
        int[] size = new int[1];
        int[] type = new int[1];
        for (int i = 0; i < count[0]; i++) {
            String name = GLES20.glGetActiveUniform(program, i, size, 0, type, 0);
            uniforms[i] = new Uniform(name, GLES20.glGetUniformLocation(program, name));
        }
        return uniforms;
    }

    /** A texture for a SurfaceTexture (external OES image), sampled linearly and clamped. */
    public static int createExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Errors are logged, not thrown, and the texture id is returned either way.
        checkError();
        return textures[0];
    }

    /** Logs every pending GL error. */
    public static void checkError() {
        int error;
        // Each glGetError call returns and clears one error flag, so the loop drains all of them.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "glError 0x" + Integer.toHexString(error));
        }
    }

    /** A vertex attribute of a program; setData gives its per-vertex values. */
    public static final class Attribute {
        public final String name;
        private final int location;
        /**
         * Stays null until setData, and bind does nothing while it is null.
         */
        private FloatBuffer buffer;
        private int size;

        Attribute(String name, int location) {
            this.name = name;
            this.location = location;
        }

        /** size values per vertex. */
        public void setData(float[] data, int size) {
            // Four bytes per float, in native order so GL reads the values correctly. For example,
            // 4 vertices of size 2 give 8 floats and 32 bytes.
            buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // put advances the position to the end, so it is reset to 0 and GL reads from the
            // first value.
            buffer.put(data).position(0);
            this.size = size;
        }

        public void bind() {
            if (buffer == null) {
                return;
            }
            // With no array buffer bound, the last argument below is read as client memory rather
            // than as an offset into a buffer object.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            // Stride 0 means the values are tightly packed, with size floats per vertex.
            GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, buffer);
            GLES20.glEnableVertexAttribArray(location);
        }
    }

    /** A uniform of a program; a sampler uniform binds the texture given by setTexture. */
    public static final class Uniform {
        public final String name;
        private final int location;
        /**
         * Both texture and unit stay 0 until setTexture is called.
         */
        private int texture;
        private int unit;

        Uniform(String name, int location) {
            this.name = name;
            this.location = location;
        }

        public int getLocation() {
            return location;
        }

        public void setTexture(int texture, int unit) {
            this.texture = texture;
            this.unit = unit;
        }

        public void bind() {
            // The unit is a plain index, so unit 1 selects GL_TEXTURE1, and the sampler uniform
            // gets that same index.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
            GLES20.glUniform1i(location, unit);
        }
    }
}
