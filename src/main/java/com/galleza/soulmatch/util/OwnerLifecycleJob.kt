/*
 * Wraps a coroutine Job so that the job ends together with its lifecycle owner, and forwards every
 * Job call to the wrapped job. The init block either observes the owner's lifecycle or cancels at
 * once. Both job completion and ON_DESTROY call destroy, which cancels the job and detaches the
 * observer.
 */
package com.galleza.soulmatch.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

class OwnerLifecycleJob(private val owner: LifecycleOwner,
                        private val wrapped: Job) : Job by wrapped, LifecycleObserver {

    val flag: AtomicBoolean by lazy { AtomicBoolean(false) }

    init {
        // Owners below CREATED, such as DESTROYED ones, get no observer, and the job is cancelled
        // immediately.
        if (state.isAtLeast(Lifecycle.State.CREATED))
            lifecycle.addObserver(this)
        else {
            cancel()
        }
        invokeOnCompletion { destroy() }
    }

    // Runs only once: cancels the job and detaches from the owner's lifecycle
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        synchronized(this) {
            // Only the first caller gets past this check, so the cleanup happens once.
            if (flag.compareAndSet(false, true)) {
                if (isActive) {
                    cancel()
                }
                // Any exception from detaching is swallowed, so destroy does not throw from here.
                try {
                    lifecycle.removeObserver(this)
                } catch (e: Exception) {
                }
            }
        }
    }


    val lifecycle: Lifecycle
        get() = owner.lifecycle

    val state: Lifecycle.State
        get() = lifecycle.currentState
}
