/*
 * Ignores the notifier and returns a new state that holds the same model, with this reducer
 * attached.
 */
package com.galleza.soulmatch

open class SimpleReducer<T : StateEvent>(
    private val uniqueId: String = ""
) : StateReducer<T>() {

    override fun reduce(s: ReducerState<T>, notifier: StateNotifier<T>): ReducerState<T> {
        return ReducerState(s.getModel(), this)
    }
}
