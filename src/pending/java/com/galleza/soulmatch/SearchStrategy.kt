/*
 * Base holding a SearchRepository; subclasses implement two updates that report a StrategyStatus
 * to an optional callback.
 */
package com.galleza.soulmatch

abstract class SearchStrategy(val repo: SearchRepository) {

    abstract fun updateHistory(callback: ((StrategyStatus) -> Unit)? = null)
    abstract fun updateFirst(callback: ((StrategyStatus) -> Unit)? = null)
}
