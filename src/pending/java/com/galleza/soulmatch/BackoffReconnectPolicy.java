package com.galleza.soulmatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Connects again after a delay that starts at initialDelayMs and grows by factor on each further
 * attempt, up to maxDelayMs (400, 1.5, 2000: 400, 600, 900, 1350, 2000, 2000 ms...). A successful
 * connect starts the delays over; shutdown drops the attempt that is waiting.
 */
public class BackoffReconnectPolicy implements ReconnectPolicy, ConnectionListener {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ConnReconnect");
        thread.setDaemon(true);
        return thread;
    });

    private final long initialDelayMs;
    private final float factor;
    private final long maxDelayMs;

    private Connection connection;
    private long nextDelayMs;
    private ScheduledFuture<?> pending;

    public BackoffReconnectPolicy(long initialDelayMs, float factor, long maxDelayMs) {
        this.initialDelayMs = initialDelayMs;
        this.factor = factor;
        this.maxDelayMs = maxDelayMs;
        this.nextDelayMs = initialDelayMs;
    }

    @Override
    public void attach(Connection connection) {
        this.connection = connection;
        connection.addListener(this);
    }

    @Override
    public synchronized void reconnect(String reason) {
        // One waiting attempt at a time; further requests while it waits are dropped.
        if (pending != null && !pending.isDone()) {
            return;
        }
        long delay = nextDelayMs;
        nextDelayMs = Math.min((long) (nextDelayMs * factor), maxDelayMs);
        SocketLog.debug("Reconnect", "reconnect in " + delay + " ms, reason: " + reason);
        pending = scheduler.schedule(() -> connection.connect(reason), delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void onConnectSuccess(ServerAddress serverAddress, long connectCost) {
        nextDelayMs = initialDelayMs;
    }

    @Override
    public synchronized void onShutdown() {
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
    }
}
