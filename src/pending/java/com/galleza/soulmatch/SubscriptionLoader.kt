/*
 * Base class for loaders that track RxJava subscriptions by integer token alongside per-token
 * argument bundles. Subclasses build the observable and decide whether a token may subscribe.
 * Lookups, stores and cancellation synchronize on the instance.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.util.SparseArray
import rx.Observable
import rx.Subscription

abstract class SubscriptionLoader<T : LoadResult> : LruCacheBase() {

    val bundles: SparseArray<Bundle> by lazy { SparseArray<Bundle>() }

    protected val subscriptions: SparseArray<Subscription> by lazy { SparseArray<Subscription>() }

    open fun isSubscribed(subscriptionToken: Int): Boolean {
        synchronized(this) {
            val subscription = subscriptions.get(subscriptionToken) ?: return false
            return !subscription.isUnsubscribed
        }
    }

    abstract fun canSubscribe(token: Int, isDisplayedToken: Int = token): Boolean

    fun putSubscription(subscriptionToken: Int, subscription: Subscription) {
        synchronized(this) {
            subscriptions.put(subscriptionToken, subscription)
        }
    }

    abstract fun createObservable(subscriptionToken: Int, args: Bundle = Bundle.EMPTY): Observable<T>

    open fun unsubscribe(subscriptionToken: Int) {
        synchronized(this) {
            val subscription = subscriptions.get(subscriptionToken) ?: return
            if (!subscription.isUnsubscribed) {
                subscription.unsubscribe()
            }
            // The entry is removed whether or not it was still active, so the token is free for a
            // later putSubscription.
            subscriptions.remove(subscriptionToken)
        }
    }
}
