/*
 * Receives a red packet's details and passes them to the message strategy to update the message
 * with this message's id; nothing happens when no strategy is set.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatRedPackContent

class FamilyGroupChatActivityShowRedPackageDetail(
    val activity: FamilyGroupChatActivity,
    private val message: GroupChatBean
) : (GroupChatRedPackContent) -> Unit {
    override fun invoke(it: GroupChatRedPackContent) {
        activity.viewModel.messageStrategy?.changeMessage(
            message.msgId,
            FamilyGroupChatActivityShowRedPackageDetailUpdate(this, it)
        )
    }
}
