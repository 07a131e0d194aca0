package com.galleza.soulmatch

/**
 * Adapts a receiver lambda to DataObserver. Each change runs the lambda with msg as this.
 */
class FunctionObserver(private val callback: @kotlin.ExtensionFunctionType (Any?).() -> Unit) : DataObserver {
    override fun onChanged(msg: Any?) {
        msg.callback()
    }
}
