/*
 * Click handler that ignores taps ImageUtil.isDoubleClick flags and otherwise, on the main thread,
 * sends a MyPrivilegeClickTrack event before starting UserPrivilegeActivity from the clicked
 * view's context.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.track.MyPrivilegeClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrivilegeClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            MyPrivilegeClickTrack().send()
            UserPrivilegeActivity.Launcher(v.context).start()
        }.createOwnerLifecycleJob(v)
    }
}
