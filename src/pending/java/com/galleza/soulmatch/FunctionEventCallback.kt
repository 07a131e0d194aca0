/*
 * Adapts a lambda into an EventCallback that receives every FragmentEvent passed to setCallback.
 */
package com.galleza.soulmatch

class FunctionEventCallback(private val handler: (FragmentEvent) -> Unit) : EventCallback<FragmentEvent> {
    override fun setCallback(fragmentEvent: FragmentEvent) {
        handler.invoke(fragmentEvent)
    }
}
