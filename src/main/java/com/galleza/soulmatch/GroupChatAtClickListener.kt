/*
 * Handles a tap by hiding the groupChatAtLayout frame, notifying the activity through
 * onAtLayoutHidden, and then showing a GroupChatAtListDialog whose callback passes each chosen
 * user to insertAtUser.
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

class GroupChatAtClickListener(private val activity: FamilyGroupChatActivity) :  View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that isDoubleClick flags return before any view changes or a dialog appears.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val groupChatAtLayout = activity.findViewById<FrameLayout>(R.id.groupChatAtLayout)
            groupChatAtLayout.visibility = View.GONE
            FamilyGroupChatActivity.onAtLayoutHidden(activity)
            // The dialog is built on the activity's lifecycleScope after 100 ms, so destroying the
            // activity first cancels it.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100)
                val groupChatAtListDialog = GroupChatAtListDialog(
                    activity = activity,
                    provider = activity,
                    atCallBack = { user ->
                        FamilyGroupChatActivity.insertAtUser(activity, user)
                    }
                )
                groupChatAtListDialog.show()
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
