package com.galleza.soulmatch;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs an action when an answer does not come within the timeout. start() arms it (replacing an
 * armed one), stop() disarms it.
 */
public class TimeoutTimer {
    private final ScheduledExecutorService executor;
    private final long timeout;
    private final TimeUnit unit;
    private ScheduledFuture<?> pending;

    public TimeoutTimer(ScheduledExecutorService executor, long timeout, TimeUnit unit) {
        this.executor = executor;
        this.timeout = timeout;
        this.unit = unit;
    }

    public synchronized void start(Runnable onTimeout) {
        stop();
        pending = executor.schedule(onTimeout, timeout, unit);
    }

    public synchronized void stop() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }

    public long timeout() {
        return timeout;
    }
}
