package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Job

/**
 * Ties the wrapped Job to the view's window attachment, so the view's next detach cancels the job.
 * A view that is not attached yet is first waited for, so a job bound before the view is shown is
 * not cancelled early.
 */
class ViewLifecycleJob(private val view: View,
                       private val wrapped: Job) : Job by wrapped, View.OnAttachStateChangeListener {

    init {
        view.addOnAttachStateChangeListener(this)
        // Completion from any cause drops the listener, so a finished job keeps no hold on the view.
        invokeOnCompletion { view.removeOnAttachStateChangeListener(this) }
    }

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        if (isActive) {
            cancel()
        }
    }
}
