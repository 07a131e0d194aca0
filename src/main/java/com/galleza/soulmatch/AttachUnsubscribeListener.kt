/*
 * Hands an Rx subscription from the target view's attach event to the anchor's detach event, so it
 * stays subscribed only while the anchor is attached.
 */
package com.galleza.soulmatch

import androidx.core.view.ViewCompat
import android.view.View
import rx.Subscription

/**
 * Subscriber OnAttachStateChangeListener
 */
class AttachUnsubscribeListener(val target: View, private val anchor: View, val subscription: Subscription) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first means a later re-attach of target does not repeat this check.
        target.removeOnAttachStateChangeListener(this)
        if (ViewCompat.isAttachedToWindow(anchor)) {
            anchor.addOnAttachStateChangeListener(
                DetachUnsubscribeListener(anchor, this)
            )
        } else {
            subscription.unsubscribe()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {

    }
}
