/*
 * Handles loaded family group info by copying the send interval onto the chat info, asking
 * ChatGroupApi whether the room can be joined, and then launching the group chat screen or showing
 * an error toast.
 */
package com.galleza.soulmatch

import android.content.Context
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo
import com.galleza.soulmatch.http.GroupChatInfo

class FamilyGroupInfoResultHandler(
  private val context: Context,
  private val familyId: Int
) : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {
  override fun invoke(result: ApiResult<ApiChatGroupFamilyGroupInfo>) {
    val info: GroupChatInfo? = result.data?.info
    // Skipped when data or info is null; a missing interval becomes 0.
    info?.sendInterval = result.data?.sendInterval ?: 0
    ApiRequester.request(
      ChatGroupApi::class.java,
      { checkJoinRoom(info?.liveId ?: 0) },
      {
        FamilyGroupChatActivity.ChatLauncher(context, info, familyId).start()
      },
      {
        val errorMsg = it.errorMsg
        ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) "进入交友大厅失败" else errorMsg)
      }
    )
  }
}
