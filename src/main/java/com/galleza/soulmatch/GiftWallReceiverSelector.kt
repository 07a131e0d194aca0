/*
 * Callable that opens a gift receiver picker for the group chat gift wall and writes the picked
 * users back into the wall view.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.view.GiftWallTopView
import com.galleza.soulmatch.view.GroupChatGiftWallView
import com.galleza.soulmatch.view.SelectGiftReceiverDialog

internal class GiftWallReceiverSelector(
    private val activity: FamilyGroupChatActivity,
    private val view: GroupChatGiftWallView
) : () -> Unit {
    override fun invoke() {
        SelectGiftReceiverDialog(activity, activity.getLiveId(), 1) { view.setUsers(it) }.also {
            // Preselects the users already held by the top view inside the wall.
            it.setSelectedUsers((view.findViewById<View>(R.id.giftWallTopView) as GiftWallTopView).selectUsers)
        }.show()
    }
}
