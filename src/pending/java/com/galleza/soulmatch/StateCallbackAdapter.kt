/*
 * Forwards each state change to the lambda and ignores its result.
 */
package com.galleza.soulmatch

class StateCallbackAdapter(private val callback: (t: ViewStateHolder) -> Any) :
    StateCallback {
    override fun onStateChanged(t: ViewStateHolder) {
        callback(t)
    }
}
