/*
 * Ignores clicks that ImageUtil.isDoubleClick rejects, then on the main thread points the
 * activity's gift panel, if one exists, at the current targetUid.
 */
package com.galleza.soulmatch.link

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ActionClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return

        // The launched job is handed to createOwnerLifecycleJob along with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            activity.giftPanel?.updateTargets(activity.targetUid)
        }.createOwnerLifecycleJob(v)
    }
}
