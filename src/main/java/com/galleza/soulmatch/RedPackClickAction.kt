/*
 * Opens the red-package dialog for a tapped message. When the dialog reports content, it patches
 * that content into the stored message and forces the chat to refresh.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.family.red_package.RedPackageOpenDialog

internal class RedPackClickAction(
    private val activity: FamilyGroupChatActivity
) : (GroupChatBean) -> Unit {
    override fun invoke(message: GroupChatBean) {
        RedPackageOpenDialog.launch(activity, activity.getChatModel().liveId, message) { redPackContent: GroupChatRedPackContent ->
            activity.getChatModel().messageStrategy?.changeMessage(message.msgId) { groupChatBean: GroupChatBean ->
                val content = groupChatBean.parseContent()
                // The bean keeps its content as a JSON string, so it is parsed, patched and
                // serialised back.
                content.redPackContent = redPackContent
                groupChatBean.content = toJsonString(content)
                activity.getChatModel().forceRefresh()
            }
        }
    }
}
