package com.quavatro.glrender.egl;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the GL task of the maker's video engine (its GL render part, which no registry
 * serves; the tree names it only by the obfuscated com.galleza.soulmatch.getContentLeft): run on
 * a thread, it makes an EGL context with a 1x1 offscreen surface current, calls onStart, runs the
 * queued events one by one until releaseSelf, then calls onStop and releases the context.
 */
public abstract class EglTask implements Runnable {
    /** Flag: the context's config has a depth buffer. */
    public static final int EGL_FLAG_DEPTH_BUFFER = 1;
    /** Flag: the context's config can feed a video encoder. */
    public static final int EGL_FLAG_RECORDABLE = 2;

    private static final Runnable RELEASE = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final EGLBase.IContext sharedContext;
    private final int flags;
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private EGLBase egl;
    private EGLBase.IEglSurface offscreen;

    public EglTask(EGLBase.IContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /** Returns true to end the task after this error. */
    protected abstract boolean onError(Exception e);

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj);

    @Override
    public void run() {
        queue.clear();
        boolean running = true;
        try {
            egl = EGLBase.createFrom(3, sharedContext, (flags & EGL_FLAG_DEPTH_BUFFER) != 0, 0,
                    (flags & EGL_FLAG_RECORDABLE) != 0);
            offscreen = egl.createOffscreen(1, 1);
            offscreen.makeCurrent();
            onStart();
        } catch (Exception e) {
            // A task that could not start runs no events.
            onError(e);
            running = false;
        }
        while (running) {
            Runnable event;
            try {
                event = queue.take();
            } catch (InterruptedException e) {
                break;
            }
            if (event == RELEASE) {
                break;
            }
            try {
                event.run();
            } catch (Exception e) {
                if (onError(e)) {
                    break;
                }
            }
        }
        try {
            onStop();
        } finally {
            if (offscreen != null) {
                offscreen.release();
                offscreen = null;
            }
            if (egl != null) {
                egl.release();
                egl = null;
            }
        }
    }

    public void queueEvent(Runnable event) {
        queue.offer(event);
    }

    /** Ends the task once the events queued before this one have run. */
    public void releaseSelf() {
        queue.offer(RELEASE);
    }

    /** Makes the task's own offscreen surface current again. */
    public void makeCurrent() {
        if (offscreen != null) {
            offscreen.makeCurrent();
        }
    }

    public EGLBase getEgl() {
        return egl;
    }

    public EGLBase.IContext getContext() {
        return egl != null ? egl.getContext() : null;
    }
}
