/*
 * Handles a successful join-room result by marking the chat info as a first entry, opening the
 * family group chat screen for the form's family id, refreshing the family message id and running
 * the parent's callback.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.FamilyGroupChatActivity
import com.galleza.soulmatch.refreshFamilyMessageId
import com.galleza.soulmatch.http.GroupChatInfo

internal class GotoGroupChatEnterSuccess(
    private val parent: GotoGroupChatOnResult,
    private val groupChatInfo: GroupChatInfo?
) : (ApiResult<*>) -> Unit {

    override fun invoke(it: ApiResult<*>) {
        // With null group info the flag is skipped, but the chat screen is still started with
        // null.
        groupChatInfo?.first = true
        FamilyGroupChatActivity.ChatLauncher(parent.activity, groupChatInfo, parent.data.fid).start()
        refreshFamilyMessageId()
        parent.callback()
    }
}
