/*
 * Opens the family owner's profile on tap, skipping rapid repeat taps and owners without a
 * positive uid.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OwnerClickListener(
    private val activity: FamilyDetailActivity,
    private val entity: FamilyModelEntity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // A zero or negative oUid opens no profile; otherwise the activity, not the view's
            // context, starts it.
            if (entity.oUid > 0) {
                UserInfoActivity.Builder(activity, entity.oUid).start()
            }
        }
        job.createOwnerLifecycleJob(v)
    }
}
