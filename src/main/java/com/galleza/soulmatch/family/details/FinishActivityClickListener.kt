/*
 * Closes the family detail activity on click, skipping clicks isDoubleClick flags and running
 * finish in a main-dispatcher coroutine whose job goes to createOwnerLifecycleJob with the view.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishActivityClickListener(
    private val activity: FamilyDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }
        job.createOwnerLifecycleJob(v)
    }
}
