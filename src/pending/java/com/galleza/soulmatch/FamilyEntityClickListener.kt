/*
 * Sends a click on a family entity to FamilyDetailActivity.observeFamilyForbid with the entity's
 * realId(), after dropping double clicks. The call runs in a main-thread coroutine whose job is
 * passed with the view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

private class FamilyEntityClickListener(private val familyEntity: FamilyModelEntity): View.OnClickListener {
    override fun onClick(it: View) {
        if (ImageUtil.isDoubleClick(it)) {
            return
        }
        val ownerLifecycleJob = GlobalScope.launch(Dispatchers.Main) {
            FamilyDetailActivity.observeFamilyForbid(it.context,  familyEntity.realId())
        }
        createOwnerLifecycleJob(ownerLifecycleJob, it)
    }
}
