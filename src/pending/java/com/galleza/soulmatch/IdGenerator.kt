/*
 * Hands out ids per instance, increasing by one from 1.
 */
package com.galleza.soulmatch

abstract class IdGenerator<S : StateModel, A : StateAction<S, out ActionResult<*>>> {
    private var counter = 0L
    fun nextId(): Long {
        return ++counter
    }
}
