/*
 * Starts UserInfoActivity for userId on the main thread on click, skipping clicks
 * ImageUtil.isDoubleClick flags, and hands the job and view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoClickListener(private val userId: Int): View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(v.context, userId).start()
        }
        createOwnerLifecycleJob(job, v)
    }
}
