/*
 * Handles taps on a voice message row. Double clicks are ignored; otherwise it toggles playback
 * through the holder on the main thread and then sends an interaction tracking event. The launched
 * job is passed to createOwnerLifecycleJob together with the clicked view.
 */
package com.galleza.soulmatch.view_holder

import android.view.View

import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.adapter.IMMessageAdapter
import com.galleza.soulmatch.bean.MessageBean

import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlayClickListener(
    private val holder: IMOutgoingVoiceMessageViewHolder,
    private val message: MessageBean) : View.OnClickListener {
    override fun onClick(v: View) {

        if (ImageUtil.isDoubleClick(v)) {
            return
        }

        val canceled: Job = GlobalScope.launch(Dispatchers.Main) {
            holder.playOrPauseAsync(message)
            // The tracking event is sent only after playOrPauseAsync returns.
            IMMessageAdapter.IMInteractiveTracker(message.senderUserId, message.receiverUserId, 4, message.msgId.toString()).send()
        }
        canceled.createOwnerLifecycleJob(v)
    }
}
