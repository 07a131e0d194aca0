package com.galleza.soulmatch

/**
 * A chat's message list kept in step with the server through repo. loadFirst fetches the newest
 * page, updateFirst what came after the newest held message, updateHistory the page before the
 * oldest one.
 */
abstract class BaseMessageStrategy(val repo: MessageRepository) {

    abstract fun loadFirst()

    abstract fun updateFirst(callback: ((StrategyStatus) -> Unit)? = null)

    abstract fun updateHistory(strategyCallback: ((StrategyStatus) -> Unit)?)
}
