/*
 * Opens FriendListActivity with the argument 3 from a main-thread coroutine, unless
 * ImageUtil.isDoubleClick flags the click; the job is handed to createOwnerLifecycleJob with the
 * view.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectSuccessClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            FriendListActivity.Launcher(v.context, 3).start()
        }.createOwnerLifecycleJob(v)
    }
}
