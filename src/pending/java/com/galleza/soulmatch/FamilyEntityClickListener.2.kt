package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyEntityClickListener(private val entity: FamilyModelEntity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!ImageUtil.isDoubleClick(view)) {
            GlobalScope.launch(Dispatchers.Main) {
                // Passes the clicked view's context and only the bound entity's id, on the main
                // thread.
                FamilyDetailActivity.observeFamilyForbid(view.context, entity.id)
            }.createOwnerLifecycleJob(view)
        }
    }
}
