package com.galleza.soulmatch;

import android.os.HandlerThread;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

/**
 * One shared background thread with a looper, started on first use.
 */
public final class BackgroundThread {

    public static final ValueSupplier<HandlerThread> handlerThread = Suppliers.threadSafe(Suppliers.memoize(() -> {
        HandlerThread thread = new HandlerThread("BackgroundThread");
        thread.start();
        return thread;
    }));

    private BackgroundThread() {
    }
}
