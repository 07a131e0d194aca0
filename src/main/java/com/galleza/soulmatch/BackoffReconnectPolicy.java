package com.galleza.soulmatch;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Connects again after the delays of a RetryBackoff (400, 1.5, 2000: 400, 600, 900, 1350, 2000 ms,
 * then 2000 ms). A successful connect starts the delays over; shutdown drops the waiting attempt.
 */
public class BackoffReconnectPolicy implements ReconnectPolicy, ConnectionListener {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ConnReconnect");
        thread.setDaemon(true);
        return thread;
    });

    private final RetryBackoff backoff;
    private Connection connection;

    public BackoffReconnectPolicy(long initialDelayMs, float factor, long maxDelayMs) {
        this.backoff = new RetryBackoff(initialDelayMs, factor, maxDelayMs);
    }

    @Override
    public void attach(Connection connection) {
        this.connection = connection;
        connection.addListener(this);
    }

    @Override
    public synchronized void reconnect(String reason) {
        // One waiting attempt at a time; further requests while it waits are dropped.
        if (backoff.isPending()) {
            return;
        }
        long delay = backoff.schedule(scheduler, () -> connection.connect(reason));
        SocketLog.debug("Reconnect", "reconnect in " + delay + " ms, reason: " + reason);
    }

    @Override
    public void onConnectSuccess(ServerAddress serverAddress, long connectCost) {
        backoff.reset();
    }

    @Override
    public void onShutdown() {
        backoff.cancel();
    }
}
