package com.galleza.soulmatch

/**
 * Function that forwards every value it is invoked with to [block].
 */
class CallbackWrapper<out T>(private val block: (T) -> Unit) : (@UnsafeVariance T) -> Unit {
    /**
     * Forwards every value, including null, to block unchanged.
     */
    override fun invoke(value: @UnsafeVariance T) {
        block(value)
        if (value != null) {
            value is ConsumableValue
        }
    }
}
