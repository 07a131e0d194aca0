package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyDetailActivityOnChange(
        private val activity: FamilyDetailActivity,
        private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        // The early return on isDoubleClick means no job is launched. The description shown is the
        // one held by the entity this listener was built with.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.showNoticeDialog(entity.description)
        }
        job.createOwnerLifecycleJob(v)
    }
}
