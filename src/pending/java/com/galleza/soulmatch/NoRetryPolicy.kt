/*
 * A retry policy that returns -1 for every success and every failure.
 */
package com.galleza.soulmatch

class NoRetryPolicy<T> : RetryPolicy<T> {

    override fun onSuccess(t: T): Int {
        return -1
    }

    override fun onFailure(e: Exception): Int {
        return -1
    }
}
