/*
 * Ties a subscription to a target view's lifetime, checked when the listened view attaches: an
 * unattached target unsubscribes at once, an attached one unsubscribes on its next detach.
 */
package com.quavatro.ingkee.common.widget.webkit

import android.view.View
import androidx.core.view.ViewCompat
import rx.Subscription

/**
 * 附加状态取消订阅监听器
 * 当视图附加到窗口时移除监听；若目标视图未附加到窗口则立即取消订阅，否则在其分离时取消订阅
 */
internal class AttachUnsubscriber(
    private val listenedView: View,
    private val targetView: View,
    private val subscription: Subscription
) : View.OnAttachStateChangeListener {
    
    override fun onViewAttachedToWindow(view: View) {
        // Removed first so a re-attach of the listened view cannot register another detach
        // listener on the target.
        listenedView.removeOnAttachStateChangeListener(this)
        if (!ViewCompat.isAttachedToWindow(targetView)) {
            subscription.unsubscribe()
        } else {
            // 监听目标视图的分离事件
            targetView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}
                
                override fun onViewDetachedFromWindow(view: View) {
                    // Self-removal keeps the unsubscribe to a single detach.
                    targetView.removeOnAttachStateChangeListener(this)
                    subscription.unsubscribe()
                }
            })
        }
    }
    
    override fun onViewDetachedFromWindow(view: View) {}
}
