/*
 * Opens connections to several server addresses at once through one Netty bootstrap and keeps only
 * the first that succeeds. connect collects distinct candidates from the session, starts one
 * connect per candidate and attaches a listener carrying shared state: a done flag, a failure
 * counter and a list of reasons. handleConnectResult lets the first success win, cancels and
 * closes the other attempts, and reports failure only once every attempt has failed. The futures
 * field holds the attempt list of the latest connect call, and isConnecting, cancel and getChannel
 * read it; the instance lock guards that list and the failure bookkeeping.
 */
package com.galleza.soulmatch;

import com.wellara.conn.core.InkeConnException;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 并发连接
 */
public class ParallelConnectStrategy implements ConnectStrategy {

    private static final String TAG = "ParallelConnectStrategy";

    /**
     * Number of times connect asks the session for an address, so it caps the parallel attempts;
     * duplicates and invalid addresses lower the real count. A change applies from the next
     * connect call.
     */
    public static volatile int CONNECTION_COUNT = 4;

    /**
     * Attempt list of the most recent connect call; starting empty means isConnecting returns
     * false and cancel does nothing before the first connect. It is replaced as a whole rather
     * than changed in place.
     */
    private volatile List<ChannelFuture> futures = Collections.emptyList();

    @Override
    public void connect(Bootstrap bootstrap, final Connection session) {
        // Holds the instance lock for the whole setup, so isConnecting and cancel never
        // see a half-built attempt list.
        synchronized (ParallelConnectStrategy.this) {
            final long connectStartTime = ConnectionUtils.now();

            session.notifyConnectStart();

            // Without a network the call fails at once with zero elapsed time, before any address
            // is read.
            if (!ConnectionUtils.isNetworkConnected()) {
                AppLog.debugWithTag(TAG, "网络未连接");
                session.notifyConnectFailed(new InkeConnException.NoNetWorkException(), 0);
                return;
            }

            Set<ServerAddress> candidates = collectCandidates(session);
            if (candidates.isEmpty()) {
                // Every returned address was invalid; the reported time covers only the collection
                // step.
                session.notifyConnectFailed(new InkeConnException.InvalidConnAddressException("address is empty"), ConnectionUtils.now() - connectStartTime);
                return;
            }

            // total is the distinct candidate count, which equals the number of futures started,
            // so the failure counter reaches it only when every attempt has failed.
            final int total = candidates.size();

            // Shared by all listeners of this call: done flips once on the first success, while
            // failed and failureReasons grow under the instance lock.
            final AtomicBoolean done = new AtomicBoolean(false);
            final AtomicInteger failed = new AtomicInteger(0);
            final List<ChannelFuture> connections = new ArrayList<>();
            final List<String> failureReasons = new ArrayList<>();
            for (final ServerAddress candidate : candidates) {
                AppLog.debugWithTag(TAG, "start connect -> " + candidate.host + ":" + candidate.port);
                final ChannelFuture connection = bootstrap.connect(candidate.host, candidate.port);
                connections.add(connection);
                connection.addListener(new ConnectFutureListener(this, done, candidate, connections, connection, session, connectStartTime, failed, failureReasons, total));
            }

            // Published only after every future is in the list, so cancel and isConnecting see all
            // attempts.
            futures = connections;
        }
    }

    /**
     * Asks the session CONNECTION_COUNT times and keeps the valid addresses; the set merges
     * repeats by ServerAddress equality. With a count of 4 and answers A, B, A and an invalid one,
     * the result is {A, B} and two connects start.
     */
    private Set<ServerAddress> collectCandidates(Connection session) {
        Set<ServerAddress> candidates = new HashSet<>();
        ServerAddress candidate;
        int attempt = 0;
        while (attempt < CONNECTION_COUNT) {
            candidate = session.getServerAddress();
            if (ServerAddress.isValid(candidate)) {
                candidates.add(candidate);
            }
            attempt++;
        }
        return candidates;
    }

    private void handleConnectResult(AtomicBoolean done, ServerAddress candidate,
                                     List<ChannelFuture> connections, ChannelFuture connection,
                                     Connection session, long connectStartTime,
                                     AtomicInteger failed, List<String> failureReasons,
                                     int total, Future future) throws Exception {
        if (future.isSuccess()) {
            // compareAndSet lets exactly one successful future win even when several complete on
            // different threads at once.
            if (done.compareAndSet(false, true)) {
                AppLog.debugWithTag(TAG, "first connection is Success -> " + candidate.host + ":" + candidate.port);
                synchronized (ParallelConnectStrategy.this) {
                    // Cancels pending peers and closes the channels of peers that already
                    // finished, leaving only the winner's channel open.
                    cancelOthers(connections, connection);
                }
                session.notifyConnectSuccess(candidate, ConnectionUtils.now() - connectStartTime);
            } else {
                AppLog.debugWithTag(TAG, "some one has connect success earlier -> " + candidate.host + ":" + candidate.port);
                // A later success loses; its channel is closed so a single connection stays open.
                ConnectionUtils.closeChannel(connection, TAG);
            }
        } else {
            AppLog.debugWithTag(TAG, "connection fail -> " + candidate.host + ":" + candidate.port + " Cause " + describeFailure(future));
            synchronized (ParallelConnectStrategy.this) {
                // Counter and list change together under the lock, so the final report holds every
                // reason. Cancelled peers also end up here, but after a win at most total minus
                // one attempts fail: with total 3 and one winner current stops at 2 and no failure
                // is reported.
                int current = failed.incrementAndGet();
                failureReasons.add(describeFailure(future));
                if (current == total) {
                    session.notifyConnectFailed(new InkeConnException(failureReasons.toString()), ConnectionUtils.now() - connectStartTime);
                }
            }
        }
    }

    /**
     * Success is checked first, then cancellation before cause, so a cancelled future reads
     * "cancelled" instead of its exception message; a cause without a message adds null, shown as
     * "null" in the report.
     */
    private String describeFailure(Future<?> future) {
        if (future.isSuccess()) {
            return "success, impossible";
        }
        if (future.isCancelled()) {
            return "cancelled";
        }
        Throwable throwable = future.cause();
        if (throwable != null) {
            return throwable.getMessage();
        }
        return "unknown fail";
    }

    /**
     * A null exclude, as cancel passes, affects every attempt. Finished futures are not cancelled,
     * yet their channels are still closed, which also ends an established connection.
     */
    private void cancelOthers(List<ChannelFuture> futures, ChannelFuture exclude) {
        for (ChannelFuture future : futures) {
            if (future == exclude) {
                continue;
            }

            if (!future.isDone()) {
                future.cancel(true);
            }

            ConnectionUtils.closeChannel(future, TAG);
        }
    }

    @Override
    public boolean isConnecting() {
        // True while any attempt is still pending; an empty list gives false.
        synchronized (ParallelConnectStrategy.this) {
            for (ChannelFuture future : futures) {
                if (!future.isDone()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        synchronized (ParallelConnectStrategy.this) {
            // Cancels and closes all attempts, the winner's channel included.
            cancelOthers(futures, null);
        }
    }

    @Override
    public Channel getChannel() {
        // Returns the first future with an active channel, after a win normally the winner since
        // its peers were closed; null when none is active.
        for (ChannelFuture future : futures) {
            if (future.channel() != null && future.channel().isActive()) {
                return future.channel();
            }
        }
        return null;
    }

    /**
     * Receives the same per-attempt state that connect hands each listener; any Throwable from
     * handleConnectResult, checked or not, propagates unchanged.
     */
    public void onOperationComplete(AtomicBoolean done, ServerAddress candidate,
                                    List<ChannelFuture> connections, ChannelFuture connection,
                                    Connection session, long connectStartTime,
                                    AtomicInteger failed, List<String> failureReasons,
                                    int total, Future future) {
        try {
            handleConnectResult(done, candidate, connections, connection, session, connectStartTime, failed, failureReasons, total, future);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows the original throwable unwrapped, even if it is checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
