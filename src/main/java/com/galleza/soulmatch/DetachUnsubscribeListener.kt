/*
 * Ends the subscription held by the paired AttachUnsubscribeListener when the target view
 * detaches, unregistering itself first so later detaches do nothing more.
 */
package com.galleza.soulmatch

import android.view.View

/**
 * Subscriber OnAttachStateChangeListener
 */
class DetachUnsubscribeListener(val target: View, private val attachListener: AttachUnsubscribeListener) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {
        target.removeOnAttachStateChangeListener(this)
        attachListener.subscription.unsubscribe()
    }

}
