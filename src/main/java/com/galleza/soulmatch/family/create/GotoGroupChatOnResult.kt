/*
 * Second step of entering the family group chat: it takes the group-info result, copies the send
 * interval onto the chat info and then sends the join-room request through ChatGroupApi. Each of
 * the three handlers it creates holds this object as parent and reads its activity, data and
 * callback, so every outcome of the join ends by running callback.
 */
package com.galleza.soulmatch.family.create

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ChatGroupApi
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.soulmatch.launchRequestForActivity

internal class GotoGroupChatOnResult(
    val activity: FamilyCreateOrEditActivity,
    val data: FamilyCreateOrEditActivity.FamilyCreate,
    val callback: () -> Unit
) : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {

    override fun invoke(result: ApiResult<ApiChatGroupFamilyGroupInfo>) {
        val groupChatInfo = result.data?.info
        // The send interval comes with the group info and is kept on the chat info for the chat screen
        groupChatInfo?.sendInterval = result.data?.sendInterval ?: 0
        activity.launchRequestForActivity(
            ChatGroupApi::class.java,
            { checkJoinRoom(groupChatInfo?.liveId ?: 0) },
            GotoGroupChatEnterSuccess(this, groupChatInfo),
            GotoGroupChatEnterFailed(this),
            onError = GotoGroupChatEnterException(this)
        )
    }
}
