/*
 * Drops taps that isDoubleClick flags, otherwise launches a main-thread coroutine and passes its
 * job with the tapped view to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.view_holder

import android.view.View

import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OutgoingRedPacketClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
        }
        createOwnerLifecycleJob(job, v)
    }
}
