/*
 * Wraps a lambda as a ViewStateListener, passing each state, null included, straight to it.
 */
package com.galleza.soulmatch

internal class ViewStateConsumer<T : Comparable<T>>(
    private val consumer: (ViewStateHolder<T>?) -> Unit?
) : ViewStateListener<T> {
    override fun onStateChanged(state: ViewStateHolder<T>?) {
        consumer(state)
    }
}
