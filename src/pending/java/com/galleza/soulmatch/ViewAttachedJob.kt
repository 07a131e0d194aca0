/*
 * A Job that delegates to wrappedJob and cancels it when attachedView leaves the window, or at
 * once if the checker reports the view detached. The listener is removed on completion.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Job

class ViewAttachedJob(private val attachedView: View, private val wrappedJob: Job) : Job by wrappedJob,
    View.OnAttachStateChangeListener {
    init {
        if (ViewAttachChecker.isAttachedToWindow(attachedView))
            attachedView.addOnAttachStateChangeListener(this)
        else
            wrappedJob.cancel()

        invokeOnCompletion { attachedView.removeOnAttachStateChangeListener(this) }
    }

    override fun onViewAttachedToWindow(v: View) { /* nop */
    }

    override fun onViewDetachedFromWindow(v: View) {
        wrappedJob.cancel()
        attachedView.removeOnAttachStateChangeListener(this)
    }
}
