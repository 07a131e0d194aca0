/*
 * Opens the gift-receiver dialog preselected with the gift wall's current picks and writes the
 * confirmed selection back onto the wall view.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.SelectGiftReceiverDialog

internal class GiftReceiverPicker(
        private val activity: GroupChatActivity,
        private val view: GroupChatGiftWallView,
) : () -> Unit {
    override fun invoke() {
        // The dialog is scoped to the activity's live id.
        SelectGiftReceiverDialog(activity, activity.getLiveId(), selectedCallBack = { view.setUsers(it) }).also {
                it.setSelectedUsers((view.findViewById<View>(R.id.giftWallTopView) as GiftWallTopView).selectUsers)
        }.show()
    }
}
