/*
 * Ends an Rx subscription the first time attachedView detaches from its window, removing itself so
 * later detaches leave the subscription alone; attach events are ignored.
 */
package com.galleza.soulmatch

import android.view.View
import rx.Subscription

/**
 * Subscriber OnAttachStateChangeListener
 */
class UnsubscribeOnDetachListener(val attachedView: View, private val anchor: View, private val subscription: Subscription) : View.OnAttachStateChangeListener {
    override fun onViewDetachedFromWindow(view: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        subscription.unsubscribe()
    }

    override fun onViewAttachedToWindow(view: View) {

    }
}
