/*
 * Reloads the family application list when the retry view is tapped. Taps flagged as double clicks
 * are ignored, and the reload runs on the main dispatcher in a job that is passed together with
 * the view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class RetryClickListener(private val activity: FamilyApplyListActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            FamilyApplyListActivity.reload(activity)
        }.createOwnerLifecycleJob(view)
    }

}
