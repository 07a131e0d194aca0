/*
 * Ends the call on click. It cancels the pending auto-hangup, reports wait status if the call
 * never connected, records the stop, and closes the activity.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.checkWaitStatus
import com.galleza.soulmatch.R
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class HangupClickListener(private val activity: VideoLinkOne2OneActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // If the auto-hangup task was posted through this view, removing it here keeps it from
            // running after a manual hang-up.
            activity.findViewById<TextView>(R.id.link_hangup).removeCallbacks(activity.autoHangupTask)
            if (!activity.callConnected) {
                checkWaitStatus(1)
            }
            activity.trackStopCall(true)
            activity.finish()
        }.createOwnerLifecycleJob(v)
    }
}
