/*
 * Opens FriendListActivity with the argument 2 from a main-thread coroutine when
 * ImageUtil.isDoubleClick does not flag the click, handing the job to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ReceiveClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            FriendListActivity.Launcher(v.context, 2).start()
        }.createOwnerLifecycleJob(v)
    }
}
