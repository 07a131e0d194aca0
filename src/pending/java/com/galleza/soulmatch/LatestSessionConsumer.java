package com.galleza.soulmatch;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps only the newest session frame. Each incoming frame is closed, held as the single pending
 * frame, or wrapped in a SessionProxy and processed. When a proxy's frame closes, it marks itself
 * completed and schedules processPendingSession on the executor, which applies the pending frame
 * through the same rules. pendingSession is guarded by synchronized(this), and reset and release
 * both close it. currentProxy and latestSessionTime record the last frame that was processed.
 */
final class LatestSessionConsumer extends SessionConsumer {

    /**
     * Runs processPendingSession after a proxy completes, instead of running it on the close
     * listener's thread.
     */
    final Executor executor;

    private final AtomicReference<SessionProxy> currentProxy;
    /**
     * Timestamp of the last frame that was given a proxy. Frames that are not newer than it are
     * dropped.
     */
    private final AtomicLong latestSessionTime;
    /**
     * Holds at most one waiting frame. This consumer owns it and closes it when it is replaced,
     * reset or released.
     */
    private SessionFrame pendingSession;

    LatestSessionConsumer(Executor executor) {
        this.executor = executor;
        this.currentProxy = new AtomicReference<>();
        this.latestSessionTime = new AtomicLong();
        reset();
    }

    @Override
    public void onNewSession(final SessionSource client) {
        final SessionFrame pendingSession = client.acquireLatest();
        if (pendingSession == null) {
            return;
        }
        applySession(pendingSession);
    }

    @Override
    void reset() {
        synchronized (this) {
            super.reset();
            if (pendingSession != null) {
                pendingSession.close();
                pendingSession = null;
            }
        }
    }

    @Override
    void release() {
        synchronized (this) {
            super.release();
            if (pendingSession != null) {
                pendingSession.close();
                pendingSession = null;
            }
        }
    }

    /**
     * Handles a new session posted previously. This is called by {@link SessionProxy} when it's
     * completed.
     */
    void processPendingSession() {
        synchronized (this) {
            SessionFrame session = pendingSession;
            if (session != null) {
                pendingSession = null;
                applySession(session);
            }
        }
    }

    /**
     * Example: with the latest timestamp at 100, a frame stamped 100 is closed. A frame stamped
     * 101 either replaces the pending frame while the current proxy is still open, or gets a new
     * proxy. The timestamp is recorded before processing starts, so later frames are compared with
     * it.
     */
    private void applySession(SessionFrame session) {
        synchronized (this) {
            if (isBusy()) {
                session.close();
                return;
            }
            SessionProxy existingProxy = currentProxy.get();
            if (existingProxy != null
                    && session.getInfo().getTimestamp() <= latestSessionTime.get()) {
                session.close();
                return;
            }
            if (existingProxy != null && !existingProxy.isCompleted()) {
                if (pendingSession != null) {
                    pendingSession.close();
                }
                pendingSession = session;
                return;
            }
            SessionProxy newProxy = new SessionProxy(session, this);
            currentProxy.set(newProxy);
            latestSessionTime.set(newProxy.getInfo().getTimestamp());
            FutureUtils.addCallback(
                    processSession(newProxy),
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            onResult((Void) result);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Only failure closes the proxy here. Success leaves closing to
                            // whoever consumes the frame.
                            newProxy.close();
                        }

                        public void onResult(Void result) {
                        }
                    },
                    CallbackExecutors.getExecutor());
        }
    }

    /**
     * Wraps a frame and notifies its owner once the frame is closed. The weak reference keeps the
     * proxy from holding the consumer in memory.
     */
    static class SessionProxy extends ForwardingSession {

        WeakReference<LatestSessionConsumer> ownerRef;
        private boolean completed = false;

        SessionProxy(SessionFrame session, LatestSessionConsumer owner) {
            super(session);
            this.ownerRef = new WeakReference<>(owner);

            addOnImageCloseListener(closedSession -> {
                // Set before the handoff, so a frame applied afterwards no longer sees this proxy
                // as in progress.
                completed = true;
                LatestSessionConsumer owner1 = ownerRef.get();
                if (owner1 != null) {
                    // Handle the completion of the session asynchronously
                    owner1.executor.execute(owner1::processPendingSession);
                }
            });
        }

        boolean isCompleted() {
            return completed;
        }
    }
}
