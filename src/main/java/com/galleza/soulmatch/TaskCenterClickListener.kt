/*
 * Click handler for the task-center entry on MinePageFragment. On the first accepted click it
 * marks the daily task done in homeViewModel and hides the userPageTasksTip view. It then sends a
 * TaskCenterClickTrack event and opens the user-task URL in InKeWebActivity.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import com.galleza.soulmatch.track.TaskCenterClickTrack
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskCenterClickListener(private val fragment: MinePageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The flag makes the tip hiding happen once; later clicks go straight to tracking and
            // opening the page.
            if (fragment.homeViewModel.didDailyTask.not()) {
                fragment.homeViewModel.didDailyTask = true
                // requireView throws if the fragment's view has been destroyed by the time this
                // runs.
                val tip = fragment.requireView().findViewById<TextView>(R.id.userPageTasksTip)
                tip.visibility = View.GONE
            }
            TaskCenterClickTrack().send()
            InKeWebActivity.openLink(v.context, WebKitParam(GlobalContext.getString3(R.string.url_user_task), true))
        }.createOwnerLifecycleJob(v)
    }
}
