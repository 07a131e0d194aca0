package com.galleza.soulmatch;

import android.os.Handler;
import android.os.Looper;

/**
 * 运行在主线程Poster<br />
 */
public final class MainThreadPoster {

    /**
     * Bound to the main looper, so every posted runnable runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Object lock = new Object();

    /**
     * @see Handler#post(Runnable)
     */
    public static boolean post(Runnable r) {
        // Returns false when the runnable could not be queued, for example while the looper is
        // quitting.
        return mainHandler != null && mainHandler.post(r);
    }

    /**
     * @see Handler#postDelayed(Runnable, long)
     */
    public static boolean postDelayed(Runnable r, long delayed) {
        return mainHandler != null && mainHandler.postDelayed(r, delayed);
    }

    /**
     * @see Handler#removeCallbacks(Runnable)
     */
    public static void removeCallback(Runnable r) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.removeCallbacks(r);
    }
}
