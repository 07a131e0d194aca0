/*
 * Contract for a suspending step that maps one processor state to the next.
 */
package com.galleza.soulmatch

interface StateProcessor <T: Any, E: ProcessorState<T>> {
    suspend fun process(state: E): E
}
