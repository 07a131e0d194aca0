package com.galleza.soulmatch

/**
 * Wraps a Kotlin lambda so it can be passed wherever a Runnable is expected.
 */
class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        this.action.invoke()
    }
}
