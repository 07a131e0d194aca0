package com.galleza.soulmatch;

import android.os.HandlerThread;

/**
 * The thread on which track batches are flushed; started on first use, and again if it has ended.
 */
public enum TrackThread {
    INSTANCE;

    private HandlerThread thread;

    public synchronized HandlerThread get() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("track");
            thread.start();
        }
        return thread;
    }
}
