package com.galleza.soulmatch;

/**
 * Draws into a GLTextureView; every call comes on the view's render thread with its GL context
 * current.
 */
public interface GLRenderer {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
