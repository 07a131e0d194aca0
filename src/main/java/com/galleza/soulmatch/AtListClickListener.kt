/*
 * Handles a click by hiding the group chat's @ panel and the soft keyboard, then opening a
 * GroupChatAtListDialog after 300 ms whose chosen item is passed to activity.atAction. The outer
 * job runs on the main dispatcher in GlobalScope, and the delayed dialog launch runs in the
 * activity's lifecycleScope.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope

import com.galleza.soulmatch.view.GroupChatAtListDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AtListClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A click that ImageUtil.isDoubleClick reports ends here with no panel or dialog change.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // The launched job is handed to createOwnerLifecycleJob together with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            // INVISIBLE keeps the panel's space in the layout, unlike GONE.
            activity.findViewById<FrameLayout>(R.id.groupChatAtLayout).visibility = View.INVISIBLE
            KeyboardHelper.hideKeyboard(activity.window.decorView)
            activity.lifecycleScope.launch(Dispatchers.Main) {
                // The wait runs in lifecycleScope, so the dialog is not shown if the activity is
                // destroyed before it ends.
                delay(300)
                GroupChatAtListDialog(
                    activity, activity
                ) { activity.atAction(it) }.show()
            }
        }.createOwnerLifecycleJob(v)
    }
}
