package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishClickListener(private val activity: FamilyGroupChatActivity) :  View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        // Dispatchers.Main (not immediate) runs finish() on the main thread after onClick returns.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.finish()
        }
        job.createOwnerLifecycleJob(v)
    }
}
