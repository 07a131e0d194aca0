/*
 * The view creates a RenderThread when its surface appears and finishes it when the surface goes.
 * The UI thread and the render thread share only the size and the request and exit flags, all
 * guarded by one lock. The render thread copies them under the lock, then calls the renderer and
 * swaps buffers outside it. Several requests made during one frame add up to a single further
 * frame. Returning true from onSurfaceTextureDestroyed lets TextureView release the SurfaceTexture
 * once the thread has joined.
 */
package com.galleza.common.videogiftview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.galleza.soulmatch.GLRenderer;

/**
 * A TextureView drawn with OpenGL ES 2 by a GLRenderer on its own render thread, which lives as
 * long as the view's surface. A frame is drawn when the surface appears or changes size and on
 * every requestRender.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";

    private GLRenderer renderer;
    /**
     * Null whenever there is no surface. It is written only by the surface callbacks.
     */
    private RenderThread renderThread;

    public GLTextureView(Context context) {
        super(context);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /** Runs from every constructor; subclasses set their renderer here. */
    protected void init() {
        setSurfaceTextureListener(this);
    }

    /** Must be set before the surface appears. */
    public void setRenderer(GLRenderer renderer) {
        // The renderer is handed to a thread only when that thread is created. Calling this while
        // a surface exists has no effect until the next surface appears.
        this.renderer = renderer;
    }

    public void requestRender() {
        // A local copy, so a null written between the check and the call cannot cause a
        // NullPointerException.
        RenderThread thread = renderThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new thread is made for each surface. The previous one was already joined in
        // onSurfaceTextureDestroyed.
        renderThread = new RenderThread(surface, renderer);
        // Set before start, so the first pass calls onSurfaceChanged before its first onDrawFrame.
        renderThread.setSize(width, height);
        renderThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (renderThread != null) {
            renderThread.setSize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (renderThread != null) {
            // Blocks until the thread has destroyed its EGL surface. This has to happen before
            // true is returned, because the SurfaceTexture is released after that.
            renderThread.finish();
            renderThread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private static final class RenderThread extends Thread {
        private final SurfaceTexture surfaceTexture;
        private final GLRenderer renderer;
        private final Object lock = new Object();
        /**
         * Starts true, so the first pass draws without waiting for a request.
         */
        private boolean renderRequested = true;
        private boolean sizeChanged;
        private boolean exiting;
        private int width;
        private int height;

        private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        private EGLContext context = EGL14.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

        RenderThread(SurfaceTexture surfaceTexture, GLRenderer renderer) {
            super("GLTextureView");
            this.surfaceTexture = surfaceTexture;
            this.renderer = renderer;
        }

        void setSize(int width, int height) {
            synchronized (lock) {
                this.width = width;
                this.height = height;
                sizeChanged = true;
                renderRequested = true;
                lock.notifyAll();
            }
        }

        void requestRender() {
            synchronized (lock) {
                renderRequested = true;
                lock.notifyAll();
            }
        }

        /** Stops the thread and waits until its GL context is gone. */
        void finish() {
            synchronized (lock) {
                exiting = true;
                lock.notifyAll();
            }
            try {
                join();
            } catch (InterruptedException e) {
                // Keeps the interrupt status. The join did not complete, so the thread may still
                // be running.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // If setup fails, the partial EGL state is released and the renderer is never called.
            // Later requests then only set flags that no thread reads.
            if (!initEgl()) {
                releaseEgl();
                return;
            }
            if (renderer != null) {
                renderer.onSurfaceCreated();
            }
            while (true) {
                boolean changed;
                int w;
                int h;
                synchronized (lock) {
                    // The while loop rechecks the flags after each wake-up. An interrupt counts as
                    // an exit request.
                    while (!exiting && !renderRequested) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            exiting = true;
                        }
                    }
                    if (exiting) {
                        break;
                    }
                    // The flags are cleared and copied under the lock. A setSize that arrives
                    // during the draw sets them again, so it gets one more pass.
                    renderRequested = false;
                    changed = sizeChanged;
                    sizeChanged = false;
                    w = width;
                    h = height;
                }
                if (renderer != null) {
                    if (changed) {
                        renderer.onSurfaceChanged(w, h);
                    }
                    renderer.onDrawFrame();
                }
                // Runs even without a renderer, so the surface still gets a frame.
                EGL14.eglSwapBuffers(display, eglSurface);
            }
            releaseEgl();
        }

        private boolean initEgl() {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major version is written to version[0] and the minor version to version[1].
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                Log.e(TAG, "no EGL display");
                return false;
            }
            int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for at most one matching config. A count of 0 means that none matched.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                Log.e(TAG, "no EGL config");
                return false;
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                Log.e(TAG, "no EGL context");
                return false;
            }
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture, new int[] {EGL14.EGL_NONE}, 0);
            if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
                Log.e(TAG, "no EGL surface");
                return false;
            }
            // If making the context current fails, false is returned and run releases what was
            // created.
            return EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        }

        private void releaseEgl() {
            if (display == EGL14.EGL_NO_DISPLAY) {
                return;
            }
            // Unbinds the context first, so the destroy calls below can free the surface and the
            // context.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, eglSurface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
            display = EGL14.EGL_NO_DISPLAY;
        }
    }
}
