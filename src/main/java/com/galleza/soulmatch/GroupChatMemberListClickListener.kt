/*
 * Opens the group member list on click by hiding the keyboard, calling
 * activity.callEnsureGiftWall, and showing a GroupChatMemberListDialog with a null second argument
 * after a 300 ms wait in the activity's lifecycleScope.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope

import com.galleza.soulmatch.view.GroupChatMemberListDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatMemberListClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            KeyboardHelper.hideKeyboard(activity.window.decorView)
            // This call finishes before the delayed dialog launch is scheduled.
            activity.callEnsureGiftWall()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                GroupChatMemberListDialog(activity, null).show()
            }
        }.createOwnerLifecycleJob(v)
    }
}
