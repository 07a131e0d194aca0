/*
 * Refresh callback that ends the RefreshLayout's refresh with zero delay, whatever StrategyStatus
 * it receives.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout

internal class ConversationFragmentInitConversation1(
    private val refreshLayout: RefreshLayout
) : (StrategyStatus) -> Unit {
    override fun invoke(status: StrategyStatus) {
        refreshLayout.finishRefresh(0)
    }
}
