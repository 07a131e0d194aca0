package com.galleza.soulmatch

import android.app.Activity
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FinishClickListener(private val activity: () -> Activity) :  View.OnClickListener {
    constructor(activity: FamilyGroupChatActivity) : this({ activity })

    /** The user page's close: the page's activity finishes, which is logged. */
    constructor(fragment: UserInfoFragment) : this({
        AppLog.debug(formatLogMessage("finish()"))
        fragment.requireActivity()
    })

    override fun onClick(v: View) {
        // Taps that isDoubleClick flags are dropped before finish() is requested.
        if (ImageUtil.isDoubleClick(v)) return
        // Dispatchers.Main (not immediate) runs finish() on the main thread after onClick returns.
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity().finish()
        }
        job.createOwnerLifecycleJob(v)
    }
}
