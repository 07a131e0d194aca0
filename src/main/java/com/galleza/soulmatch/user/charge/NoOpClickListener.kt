/*
 * Click listener that returns early when ImageUtil.isDoubleClick(v) is true, otherwise launching a
 * main-dispatcher coroutine tied to the view through createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.user.charge

import android.view.View
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
        }.createOwnerLifecycleJob(v)
    }
}
