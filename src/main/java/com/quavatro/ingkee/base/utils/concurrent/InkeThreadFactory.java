/*
 * Hands out threads with a counter that starts at 1 and is shared by all newThread calls on one
 * factory. With prefix "AsyncTask #", the first two threads are named "AsyncTask #1" and
 * "AsyncTask #2".
 */
package com.quavatro.ingkee.base.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named prefix + a count from 1, with the given priority and daemon flag.
 */
public class InkeThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);
    private final String prefix;
    private final int priority;
    private final boolean daemon;

    public InkeThreadFactory(String prefix, int priority, boolean daemon) {
        this.prefix = prefix;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, prefix + count.getAndIncrement());
        // Clamps priority into MIN..MAX so that setPriority never throws IllegalArgumentException.
        // For example, 0 becomes 1 and 20 becomes 10.
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        thread.setDaemon(daemon);
        return thread;
    }
}
