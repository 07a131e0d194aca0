/*
 * Handles a tap on a message sender's avatar in group chat. It toggles the emotion panel, then
 * shows a bottom-sheet menu whose four items open the gift wall, @-mention the sender, start a
 * private chat, or open the sender's profile. Because the handler is a function object, the
 * adapter can call it directly with the tapped message.
 */
package com.galleza.soulmatch

import android.content.DialogInterface
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.bean.GroupChatBean
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AvatarClickHandler(val activity: GroupChatActivity) : (GroupChatBean) -> Unit {
    override fun invoke(param: GroupChatBean) {
        AppLog.debug(formatLogMessage("GroupChatAdapter.onAvatarClick(): msgId: ${param.msgId}"))
        activity.toggleEmotion()
        // Because the coroutine runs on lifecycleScope, it is cancelled if the activity is
        // destroyed during the delay, so no menu is shown on a dead activity.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The menu is built on the main thread 100 ms after the click, once toggleEmotion
            // has run.
            delay(100)

            // One resolved text color is shared by all four items and the back button.
            val color =  GlobalContext.getResources2().getColor(R.color.soul_match_fort_color_333)
            IkBottomSheetDialog.MenuBuilder(activity)
                .setMenuItems(
                    listOf(
                        IkBottomSheetDialog.MenuItem2("给TA送礼", color),
                        IkBottomSheetDialog.MenuItem2("@TA", color),
                        IkBottomSheetDialog.MenuItem2("私信", color),
                        IkBottomSheetDialog.MenuItem2("查看资料", color)
                    ),
                    object : IkBottomSheetDialog.MenuClickListener {
                        override fun onItemClick(di: DialogInterface, index: Int) {
                            // Indexes follow the order of the item list above, so reordering the
                            // items means reordering these branches. Any other index only
                            // dismisses the sheet.
                            when (index) {
                                0 -> activity.showGiftWall(param)
                                1 -> {
                                    AppLog.infoDefault(formatLogMessage("GroupChatActivity: @ click msgId: ${param.msgId}"))
                                    activity.atAction(param.sendUser)
                                }
                                2 -> {
                                    AppLog.infoDefault(formatLogMessage("GroupChatActivity: messageList click msgId: ${param.msgId}"))
                                    // The private chat and the profile both key on the message's
                                    // sender id, not on its receiver.
                                    IMMessageListActivity.ActivityLauncher(activity, param.senderId()).start()
                                }
                                3 -> {
                                    AppLog.infoDefault(formatLogMessage("GroupChatActivity: userInfo click msgId: ${param.msgId}"))
                                    UserInfoActivity.Builder(
                                        activity, param.senderId()
                                    ).start()
                                }
                            }
                            // This runs after every branch, so the sheet closes once the chosen
                            // action has been started.
                            di.dismiss()
                        }

                    }
                )
                .setNegativeButton("返回", color, null)
                .create().show()
        }
    }
}
