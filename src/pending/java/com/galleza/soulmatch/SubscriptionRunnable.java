/*
 * Abstract Runnable that stores a Subscription and its CompositeSubscription in volatile fields.
 * setSubscriptions checks that no subscription is stored yet, so after a non-null one is set, any
 * further call fails that check.
 */
package com.galleza.soulmatch;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class SubscriptionRunnable
        implements Runnable {

    private volatile CompositeSubscription compositeSubscription;

    private volatile Subscription subscription;

    void setSubscriptions(CompositeSubscription composite,
                          Subscription subscription) {
        StateChecks.checkState(this.subscription == null);
        this.subscription = subscription;
        this.compositeSubscription = composite;
    }
}
