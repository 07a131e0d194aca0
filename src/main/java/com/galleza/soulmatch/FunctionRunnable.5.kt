package com.galleza.soulmatch

/**
 * Wraps a lambda as a Runnable and discards its return value.
 */
class FunctionRunnable(
    private val action: () -> Any?
) : Runnable {
    override fun run() {
        action.invoke()
    }
}
