package com.quavatro.glrender.egl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Stand-in for the texture loader of the maker's video engine (its GL render part, which no
 * registry serves; the tree names it only by the obfuscated com.galleza.soulmatch.getContentRight):
 * uploads a watermark image into a 2D texture on the current GL context.
 */
public final class GLHelper {
    private GLHelper() {
    }

    /**
     * Loads bitmap, or when it is null the image file at path, into a new 2D texture. Returns
     * {texture id, width, height}, or null when there is no image. The context is not needed for
     * a file path or a bitmap.
     */
    public static int[] loadTextureFromBitmap(Context context, String path, Bitmap bitmap) {
        Bitmap image = bitmap;
        boolean decoded = false;
        if (image == null && path != null) {
            image = BitmapFactory.decodeFile(path);
            decoded = true;
        }
        if (image == null) {
            return null;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, image, 0);
        int[] info = {textures[0], image.getWidth(), image.getHeight()};
        if (decoded) {
            image.recycle();
        }
        return info;
    }
}
