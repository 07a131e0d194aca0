/*
 * Opens the family apply list for the group chat's live id, then hides the apply layout; the
 * launch runs on the main dispatcher, and its job goes to createOwnerLifecycleJob with the clicked
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.LinearLayout
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyApplyListClickListener(private val activity: FamilyGroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap that ImageUtil counts as a double click returns before any job starts.
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            FamilyApplyListActivity.Builder(activity).start(activity.viewModel.liveId)
            // INVISIBLE keeps the apply layout's space, so the screen does not shift when it
            // hides.
            activity.findViewById<LinearLayout>(R.id.groupChatApplyLayout).visibility = View.INVISIBLE
        }
        createOwnerLifecycleJob(job, v)
    }
}
