/*
 * Closes the group chat screen on a tap, ignoring repeats, by calling finish on the main
 * dispatcher and handing that job to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishOnClickListener(private val activity: GroupChatActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }
        createOwnerLifecycleJob(job, v)
    }
}
