/*
 * Unsubscribes on the first detach event it receives and removes itself from the attached view so
 * it stops hearing it; attach events are ignored.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.view.View
import rx.Subscription

/**
 * 分离时取消订阅监听器
 * 当视图从窗口分离时自动取消订阅
 */
internal class DetachUnsubscriber(
    private val attachedView: View,
    private val watchedView: View,
    private val subscription: Subscription
) : View.OnAttachStateChangeListener {
    
    override fun onViewDetachedFromWindow(view: View) {
        attachedView.removeOnAttachStateChangeListener(this)
        subscription.unsubscribe()
    }
    
    override fun onViewAttachedToWindow(view: View) {}
}
