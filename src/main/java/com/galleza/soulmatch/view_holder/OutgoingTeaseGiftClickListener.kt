/*
 * Handles taps on an outgoing tease gift icon by launching a coroutine on the main thread and
 * passing its job, together with the tapped view, to createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.view_holder

import android.view.View

import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.createOwnerLifecycleJob

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OutgoingTeaseGiftClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignores taps that isDoubleClick reports as too quick.
        if (ImageUtil.isDoubleClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
        }
        createOwnerLifecycleJob(job, v)
    }
}
