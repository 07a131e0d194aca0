package com.galleza.soulmatch;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs a retry after a delay that starts at initialDelayMs and grows by factor with each retry, up
 * to maxDelayMs (400, 1.5, 2000: 400, 600, 900, 1350, 2000, 2000 ms...). reset() starts the
 * delays over. Only one retry waits at a time; a new schedule replaces the waiting one.
 */
public class RetryBackoff {
    private final long initialDelayMs;
    private final float factor;
    private final long maxDelayMs;

    private long nextDelayMs;
    private ScheduledFuture<?> pending;

    public RetryBackoff(long initialDelayMs, float factor, long maxDelayMs) {
        this.initialDelayMs = initialDelayMs;
        this.factor = factor;
        this.maxDelayMs = maxDelayMs;
        this.nextDelayMs = initialDelayMs;
    }

    public synchronized long schedule(ScheduledExecutorService executor, Runnable retry) {
        cancel();
        long delay = nextDelayMs;
        nextDelayMs = Math.min((long) (nextDelayMs * factor), maxDelayMs);
        pending = executor.schedule(retry, delay, TimeUnit.MILLISECONDS);
        return delay;
    }

    /**
     * True while a retry waits for its delay. A retry that has begun to run waits no longer, so a
     * retry that fails at once can schedule the next one.
     */
    public synchronized boolean isPending() {
        return pending != null && pending.getDelay(TimeUnit.MILLISECONDS) > 0;
    }

    public synchronized void reset() {
        nextDelayMs = initialDelayMs;
    }

    public synchronized void cancel() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
