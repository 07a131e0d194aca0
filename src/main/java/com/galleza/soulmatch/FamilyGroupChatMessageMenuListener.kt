/*
 * Handles a tap on the bottom-sheet menu for one group chat message. The index i picks an action
 * on that message's sender: gift message, mention, private message list, ban or unban, profile, or
 * removal through FamilyDelMemberDialog. After any index, the dialog is dismissed.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.family.details.FamilyDelMemberDialog
import com.galleza.soulmatch.family.http.ApiChatGroupForbiddenParams

internal class FamilyGroupChatMessageMenuListener(private val activity: FamilyGroupChatActivity,private val bean: GroupChatBean,private val isForbidden: Boolean
) : IkBottomSheetDialog.MenuClickListener{
    override fun onItemClick(di: DialogInterface, i: Int) {
        when (i) {
            0 -> {
                FamilyGroupChatActivity.showGiftMessage(activity, bean)
            }
            1 -> {
                AppLog.debug(formatLogMessage("FamilyGroupChatActivity: @ click msgId: " + bean.msgId))
                FamilyGroupChatActivity.insertAtUser(activity, bean.sendUser)
            }
            2 -> {
                AppLog.debug(formatLogMessage("FamilyGroupChatActivity: messageList click msgId: " +
                    bean.msgId)
                )
                IMMessageListActivity.ActivityLauncher(activity, bean.senderId()).start()
            }
            3 -> {
                // Index 3 depends on the isForbidden value given to the constructor. When it is
                // true, a forbidMembers request is sent with the live id and sender id. If that
                // request fails, a toast shows the server's errorMsg, or a fixed fallback text
                // when errorMsg is null or blank.
                if (isForbidden) {
                    // Lift the sender's chat ban
                    activity.launchRequestForActivity(
                        ChatGroupFamilyService::class.java, { forbidMembers(ApiChatGroupForbiddenParams(activity.getLiveId(), bean.senderId(), 0)) },
                        onFailure = {
                            ToastHelper.showDelayed(it.errorMsg?.takeIf { msg -> msg.isNotBlank() }
                                ?: "解禁失败"
                            )
                        }
                    )
                } else {
                    // When the sender is not banned, the ban is left to confirmForbidUser.
                    FamilyGroupChatActivity.confirmForbidUser(activity, bean)
                }
            }
            4 -> {
                AppLog.debug(formatLogMessage("FamilyGroupChatActivity: userInfo click msgId: " + bean.msgId)
                )
                UserInfoActivity.Builder(activity, bean.senderId()).start()
            }
            5 -> {
                FamilyDelMemberDialog(
                    activity,
                    activity.getLiveId(),
                    bean.senderId(),
                    bean.sendUser.nick
                ).show()
            }
        }
        // Indexes outside 0 to 5 only reach this dismissal. Any exception thrown by dismiss is
        // ignored.
        try {
            di.dismiss()
        } catch (ignore: Exception) {
        }
    }

}
