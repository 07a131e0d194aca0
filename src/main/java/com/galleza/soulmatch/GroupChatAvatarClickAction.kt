/*
 * Handles a tap on a message avatar in the family group chat. It first lets the activity prepare,
 * then asks the service for the user's and the member's family permissions. The outcome decides
 * which form of the message menu opens.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.http.ApiChatGroupMemberPermissionParams

internal class GroupChatAvatarClickAction(
    private val activity: FamilyGroupChatActivity
) : (GroupChatBean) -> Unit {
    override fun invoke(message: GroupChatBean) {
        AppLog.debug(formatLogMessage("GroupChatAdapter.onAvatarClick(): msgId: ${message.msgId}"))
        activity.beforeShowMemberMenu()
        // A missing role defaults to Byte.MAX_VALUE (127), which is outside 1..3. So a missing
        // user role gives the plain menu, while user role 2 against a missing member role (2 <
        // 127) gives the full one.
        activity.launchRequestForActivity(
            service = ChatGroupFamilyService::class.java,
            request = {
                fetchMemberPermission(ApiChatGroupMemberPermissionParams(activity.getLiveId(), message.senderId()))
            },
            onSuccess = { result ->
                val role = result.data?.userFamilyPermission?.role ?: Byte.MAX_VALUE.toInt()
                val memberRole = result.data?.memberFamilyPermission?.role ?: Byte.MAX_VALUE.toInt()
                val isForbidden = result.data?.memberFamilyPermission?.isForbidden ?: 0
                val hasForbidden = isForbidden == 1
                // Roles 1..3 with a lower value than the member's role get the full menu
                if (role in 1..3 && role < memberRole) {
                    // hasForbidden is true only when isForbidden is exactly 1; for example, user
                    // role 1 over member role 3 lands here.
                    activity.showMessageMenu(message, true, hasForbidden)
                } else {
                    activity.showMessageMenu(message)
                }
            },
            onFailure = {
                activity.showMessageMenu(message)
            },
            onError = { data: Throwable? ->
                if (data == null) {
                    // Only a null throwable falls back to the plain menu; a non-null error opens
                    // no menu.
                    activity.showMessageMenu(message)
                }
            }
        )
    }
}
