/*
 * Opens the IM message list for userId on the main thread when a view is clicked, skipping clicks
 * ImageUtil.isDoubleClick flags; the job goes to createOwnerLifecycleJob with the view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatClickListener(private val userId: Int): View.OnClickListener {

    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        val job = GlobalScope.launch(Dispatchers.Main) {

            val flexBuilder = IMMessageListActivity.ActivityLauncher(v.context, userId)
            flexBuilder.start()
        }
        createOwnerLifecycleJob(job, v)
    }
}
