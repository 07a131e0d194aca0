/*
 * Observer that passes each received fragment event to its lambda.
 */
package com.galleza.soulmatch

class OperationCanceledException(private val callback: (FragmentEvent) -> Any?) : FragmentEventObserver {
    override fun setCallback(event: FragmentEvent) {
        callback(event)
    }
}
