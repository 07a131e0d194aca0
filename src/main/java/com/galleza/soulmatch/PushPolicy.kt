package com.galleza.soulmatch

/**
 * How pushes that arrive before anyone listens for their type are treated.
 */
enum class PushMode {
    /** Kept until a listener for the type registers. */
    CACHE
}

object PushPolicy {
    @JvmStatic
    fun apply(mode: PushMode) {
        PushDispatcher.getInstance().setMode(mode)
    }
}
