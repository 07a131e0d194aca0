package com.galleza.soulmatch

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * Whether the app is in the background, read from the process lifecycle: the app is in the
 * foreground while at least one of its activities is started.
 */
object AppStateMonitor {
    @Volatile
    private var inBackground = true

    @JvmStatic
    fun getInstance(): AppStateMonitor = this

    /** Re-reads the process state; screens call it when they come back to the front. */
    fun refresh() {
        inBackground = !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    @JvmStatic
    fun isAppInBackground(): Boolean {
        refresh()
        return inBackground
    }
}
