package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.ViewStateHolder

internal class ConversationFragmentInitConversation1(
    private val refreshLayout: ViewStateHolder
) : (StrategyStatus) -> Unit {
    /**
     * The status is ignored. Every call resets the holder to state 0.
     */
    override fun invoke(status: StrategyStatus) {
        refreshLayout.onChange(0)
    }
}
