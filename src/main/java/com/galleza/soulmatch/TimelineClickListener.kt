/*
 * Handles a tap on a timeline entry by ignoring repeated taps, then calling
 * FamilyDetailActivity.observeFamilyForbid on the main thread with the view's context and the
 * stored position.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineClickListener(private val position: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            // Dispatchers.Main queues this block, so it runs after onClick has returned.
            FamilyDetailActivity.observeFamilyForbid(view.context, position)
        }
        job.createOwnerLifecycleJob(view)
    }
}
