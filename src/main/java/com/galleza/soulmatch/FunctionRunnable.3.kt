package com.galleza.soulmatch

/**
 * The action's result is discarded. Exceptions propagate to whatever thread runs it.
 */
class FunctionRunnable<T>(private val action: () -> T) : Runnable {
    override fun run() {
        action.invoke()
    }
}
