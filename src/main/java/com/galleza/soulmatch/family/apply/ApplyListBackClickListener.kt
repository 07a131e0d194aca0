/*
 * Handles the back button on the apply list screen: a click that ImageUtil.isDoubleClick flags as
 * repeated is ignored, otherwise the activity's back handling runs in a main-dispatcher coroutine
 * tied to the view.
 */
package com.galleza.soulmatch.family.apply

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ApplyListBackClickListener(
    private val activity: FamilyApplyListActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) { activity.onBackPressed() }.createOwnerLifecycleJob(view)
    }
}
