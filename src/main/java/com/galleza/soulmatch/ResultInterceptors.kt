/*
 * Broadcasts a result to every registered interceptor and reports whether any consumed it.
 */
package com.galleza.soulmatch

import com.cynorex.network.InterceptAction

object ResultInterceptors {
    val interceptors = ArrayList<InterceptAction<*>>()
    fun <T> dispatch(result: T): Boolean {
        var consumed = false
        // No interceptor short-circuits the loop: all of them run even after one returns true.
        interceptors.forEach { interceptor ->
            @Suppress("UNCHECKED_CAST")
            val r = (interceptor as InterceptAction<T>)(result)
            if (r) {
                consumed = true
            }
        }
        return consumed
    }
}
