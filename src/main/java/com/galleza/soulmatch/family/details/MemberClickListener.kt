/*
 * Opens a family member's profile on tap, skipping rapid repeat taps.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.repository.entity.FamilyMemberEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MemberClickListener(
    private val entity: FamilyMemberEntity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        // Starts the member's profile with the clicked view's context and the member's uid on the
        // main dispatcher, and the job then goes to createOwnerLifecycleJob.
        val job = GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(v.context, entity.uid).start()
        }
        job.createOwnerLifecycleJob(v)
    }
}
