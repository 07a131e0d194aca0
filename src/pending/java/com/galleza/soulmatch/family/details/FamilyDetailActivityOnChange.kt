package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.bindToView
import com.galleza.soulmatch.isFastClick
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyDetailActivityOnChange(
        private val activity: FamilyDetailActivity,
        private val entity: FamilyModelEntity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isFastClick()) return
        // The early return on isFastClick means no job is launched. The description shown is the
        // one held by the entity this listener was built with.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.showNoticeStatic(entity.description)
        }
        job.bindToView(v)
    }
}
