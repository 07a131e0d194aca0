/*
 * Keeps host information current by calling the host's refresh right away and then every ten
 * minutes on a background scheduler until stopped, with refreshNow for an extra refresh between
 * runs.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;

class HostRefreshScheduler {
    private final HostManager host;
    /**
     * Null before start and after stop; holds the periodic task so stop can cancel it.
     */
    private Subscription refreshSubscription;

    HostRefreshScheduler(HostManager host) {
        this.host = host;
    }

    void start() {
        // The first run has no delay, then it repeats every 10 minutes on the computation
        // scheduler.
        refreshSubscription = RxExecutors.Computation.schedulePeriodically((Action0) this::onScheduledRefresh, 0, 10, TimeUnit.MINUTES);
    }

    private void onScheduledRefresh() {
        LogUtil.log("update host schedule refresh");
        host.refreshHostInfo();
    }

    /**
     * Runs on the caller's thread and leaves the periodic schedule unchanged.
     */
    void refreshNow() {
        host.refreshHostInfo();
    }

    void stop() {
        // Lets stop be called before start or more than once without failing.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }
}
