package com.galleza.soulmatch

/**
 * Receives the body of an answered request; null when the server answered without one.
 */
fun interface ResponseCallback<T> {
    fun onResponse(response: T?)
}
