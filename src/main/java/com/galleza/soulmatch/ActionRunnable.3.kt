package com.galleza.soulmatch

/**
 * Adapts a Kotlin lambda to Runnable. Each run() call invokes it.
 */
class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
