package com.galleza.soulmatch

/**
 * Click action that does nothing.
 */
internal object NoOpClickAction : () -> Unit {
    /**
     * Stateless singleton, so one shared instance serves every optional action.
     */
    override fun invoke() = Unit
}
