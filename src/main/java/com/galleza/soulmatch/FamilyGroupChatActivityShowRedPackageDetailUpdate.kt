/*
 * Rewrites one chat message by parsing its content, swapping in the new red packet part, storing
 * the JSON back into the message and forcing the view model to refresh.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatRedPackContent

class FamilyGroupChatActivityShowRedPackageDetailUpdate(
    private val outer: FamilyGroupChatActivityShowRedPackageDetail,
    private val redPackContent: GroupChatRedPackContent
) : (GroupChatBean) -> Unit {
    override fun invoke(it: GroupChatBean) {
        val groupChatContent = it.parseContent()
        groupChatContent.redPackContent = redPackContent
        it.content = groupChatContent.toJsonString()
        outer.activity.viewModel.forceRefresh()
    }
}
