package com.galleza.soulmatch

/**
 * Adapts a lambda to Runnable; the lambda's return value is discarded.
 */
class FunctionRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        function()
    }
}
