/*
 * A callback that does nothing, for places that require a no-argument action.
 */
package com.galleza.soulmatch

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
