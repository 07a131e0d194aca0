/*
 * Collects RxJava subscriptions passed to watch so they are all unsubscribed together when the
 * view model is cleared.
 */
package com.galleza.soulmatch.base

import androidx.lifecycle.ViewModel
import com.quavatro.ingkee.base.utils.ProguardKeep
import rx.Subscription
import rx.subscriptions.CompositeSubscription

open class BaseViewModel: ViewModel(), ProguardKeep {

    private val composite = CompositeSubscription()

    fun watch(vararg subscription: Subscription) {
        composite.addAll(*subscription)
    }

    public override fun onCleared() {
        // Unsubscribes and drops every watched subscription.
        composite.clear()
        super.onCleared()
    }
}
