package com.quavatro.glrender.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.Buffer;

/**
 * Stand-in for the texture helper of the maker's video engine (its GL render part, which no
 * registry serves): makes the camera's external texture and uploads frame planes into 2D
 * textures. The load methods make a texture when given NO_TEXTURE and otherwise update the one
 * given, and return its id.
 */
public final class OpenGlUtils {
    public static final int NO_TEXTURE = -1;

    private OpenGlUtils() {
    }

    /** A new external (camera) texture. */
    public static int genTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        setParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        return textures[0];
    }

    /** An RGBA frame. */
    public static int loadTexture(Buffer data, int width, int height, int usedTexId) {
        return load(data, width, height, usedTexId, GLES20.GL_RGBA);
    }

    /** One plane of a YUV frame: one byte per pixel. */
    public static int loadYUVTexture(Buffer data, int width, int height, int usedTexId) {
        return load(data, width, height, usedTexId, GLES20.GL_LUMINANCE);
    }

    /** The interleaved chroma plane of an NV21/NV12 frame: two bytes per pixel. */
    public static int loadUVTexture(Buffer data, int width, int height, int usedTexId) {
        return load(data, width, height, usedTexId, GLES20.GL_LUMINANCE_ALPHA);
    }

    private static int load(Buffer data, int width, int height, int usedTexId, int format) {
        if (data != null) {
            data.position(0);
        }
        if (usedTexId == NO_TEXTURE) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setParameters(GLES20.GL_TEXTURE_2D);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                    GLES20.GL_UNSIGNED_BYTE, data);
            return textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format,
                GLES20.GL_UNSIGNED_BYTE, data);
        return usedTexId;
    }

    private static void setParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
