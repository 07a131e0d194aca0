/*
 * Opens the detail activity's more-menu on click, through a main-dispatcher coroutine whose job is
 * handed with the clicked view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DisconnectClickListener(
    private val activity: FamilyDetailActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Rapid repeat clicks are dropped, so one burst opens the menu once.
        if (ImageUtil.isDoubleClick(v)) return
        // The main dispatcher keeps showMoreMenu on the UI thread.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.showMoreMenu()
        }
        job.createOwnerLifecycleJob(v)
    }
}
