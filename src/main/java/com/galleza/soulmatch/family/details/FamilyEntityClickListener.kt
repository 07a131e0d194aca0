/*
 * Click handler on the family detail screen that either opens the group chat or starts joining the
 * family, depending on the entity's membership. The work runs in a main-dispatcher coroutine whose
 * job goes to createOwnerLifecycleJob with the clicked view.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.FamilyGroupChatActivity
import com.galleza.soulmatch.FamilyJoinHelper
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyEntityClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Returns early when isDoubleClick reports true for this view, before any coroutine
        // launches.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Joined members open the chat by the entity's family id; the join flow instead uses
            // the activity's family id.
            if (entity.hasMembership()) {
                FamilyGroupChatActivity.open(activity, entity.familyId())
            } else {
                FamilyJoinHelper.joinFamily(
                    activity,
                    activity.familyId
                )
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
