/*
 * Handles a tap on the family chat gift entry by resetting the input and apply layout, then after
 * 100 ms clearing the gift wall user and hiding its tips.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FamilyGiftEntryClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.resetInput()
            activity.updateApplyLayout()
            // In lifecycleScope, this delayed step is cancelled if the activity is destroyed
            // first.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                activity.setGiftWallUser(null)
                activity.giftTipsViewModel.setHideGiftWallTips()
            }
        }
        createOwnerLifecycleJob(job, v)
    }
}
