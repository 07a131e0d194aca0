package com.galleza.soulmatch

/**
 * Receives a single string value.
 */
interface StringCallback {

    /**
     * Returns nothing, so any result must be handled inside the implementation.
     */
    fun call(value: String)
}
