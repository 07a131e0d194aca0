/*
 * Opens UserInfoActivity for the logged-in user's own uid from a main-thread coroutine, after
 * rejecting clicks flagged by ImageUtil.isDoubleClick; the job goes to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OwnProfileClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(v.context, UserManager.ins().loginUid)
                .start()
        }.createOwnerLifecycleJob(v)
    }
}
