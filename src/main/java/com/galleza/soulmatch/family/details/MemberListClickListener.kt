/*
 * Shows the family group-chat member list dialog on click, built from the activity and its
 * familyId inside a main-dispatcher coroutine tied through createOwnerLifecycleJob to the view.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MemberListClickListener(
    private val activity: FamilyDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Repeat clicks flagged by isDoubleClick return before any dialog is built.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            FamilyGroupChatMemberListDialog(
                activity,
                activity.familyId,
                null
            ).show()
        }
        job.createOwnerLifecycleJob(v)
    }
}
