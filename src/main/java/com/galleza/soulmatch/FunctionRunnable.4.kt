package com.galleza.soulmatch

/**
 * Adapts a Kotlin lambda to Runnable for APIs that expect one.
 */
internal class FunctionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
