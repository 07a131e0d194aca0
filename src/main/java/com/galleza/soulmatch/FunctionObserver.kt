/*
 * Adapts a lambda with an `Any?` receiver into a LiveData `Observer`, running it with each emitted
 * value as the receiver.
 */
package com.galleza.soulmatch

import androidx.lifecycle.Observer

class FunctionObserver(private val callback: @kotlin.ExtensionFunctionType (Any?).() -> Unit) : Observer<Any?> {
    override fun onChanged(msg: Any?) {
        msg.callback()
    }
}
