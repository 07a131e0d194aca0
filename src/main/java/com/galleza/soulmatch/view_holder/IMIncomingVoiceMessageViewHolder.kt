/*
 * Shows an incoming voice message row in a chat list. buildContent inflates the voice layout and
 * keeps its animation drawable. bindMessage then shows either a deleted placeholder or the capped
 * duration, an unread dot and a tap listener that plays through the VoiceMessagePlayer interface.
 * Player events reach onVideoEvent, which animates or resets the icon on the view's thread, and
 * detaching stops playback before releasing the player. The lateinit views are only set in
 * buildContent, so it must run before bindMessage or onVideoEvent.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galleza.soulmatch.R
import com.galleza.soulmatch.VoicePlayer
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.VoiceMessagePlayer
import com.galleza.soulmatch.adapter.IMMessageAdapter
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.enableAccessibilityClick
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("SetTextI18n")
class IMIncomingVoiceMessageViewHolder(itemView: View) : IMIncomingMessageViewHolder(itemView),
    VoiceMessagePlayer {
    lateinit var duration: TextView
    lateinit var layout: View
    lateinit var image: ImageView
    lateinit var delete: View
    lateinit var animation: android.graphics.drawable.AnimationDrawable

    override var worker: android.os.Handler? = null

    override var audioPlayer: VoicePlayer? = null

    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Resets the icon first, so a recycled row cannot keep animating from the message it
        // showed before.
        onVideoEvent(18)
        unread.visibility = View.GONE
        if (message.isIllegal()) {
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
            // Removing the listener means a deleted message cannot be tapped to play.
            content.setOnClickListener(null)
        } else {
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE
            val d = message.getParsedContent().audio_content.duration
            // Durations above 60 are capped, so a value of 75 displays as 60''.
            duration.text = "${min(d, 60)}''"
            if (!message.hasRead()) unread.visibility = View.VISIBLE
            content.enableAccessibilityClick()
            content.setOnClickListener(VoiceClickListener(this, message, actions))
        }
        return this
    }

    override fun playOrPause(message: MessageBean) {
        super<VoiceMessagePlayer>.playOrPause(message)
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_incoming_voice, content).apply {
            delete = findViewById(R.id.message_item_incoming_voice_delete)
            layout = findViewById(R.id.message_item_incoming_voice)
            image = findViewById(R.id.voice_animation)
            duration = findViewById(R.id.voice_duration)
        }
        // This cast throws if the voice_animation image does not hold an AnimationDrawable.
        animation = image.drawable as android.graphics.drawable.AnimationDrawable
        animation.selectDrawable(0)
    }

    // 603 starts the voice animation, 18 resets it to its first frame.
    override fun onVideoEvent(event: Int) {
        // Events for rows that are not attached are dropped and nothing is posted.
        if (!itemView.isAttachedToWindow) return
        // Posting runs the change on the view's thread, so callers may send events from any
        // thread.
        itemView.post {
            if (event == 603 && !animation.isRunning) {
                animation.start()
            } else if (event == 18) {
                animation.stop()
                image.setImageDrawable(null)
                image.setImageResource(R.drawable.message_voice_incoming_anim)
                // The field is read again so later start and stop calls act on the drawable now
                // shown.
                animation = image.drawable as android.graphics.drawable.AnimationDrawable
                animation.selectDrawable(0)
            }
        }
    }

    override fun onViewDetached(message: MessageBean) {
        unbindMessage(message)
        unbindContent()
    }

    override fun unbindMessage(message: MessageBean) {
        // Playback is stopped here before unbindContent releases the player.
        stop(message)
        super.unbindMessage(message)
    }

    override fun unbindContent() {
        release()
        super.unbindContent()
    }

    /**
     * Holds the holder and the message from bind time, and each bind creates a new listener.
     */
    class VoiceClickListener(
        private val holder: IMIncomingVoiceMessageViewHolder,
        private val message: MessageBean,
        private val actions: SparseArray<(MessageBean) -> Unit>
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Repeated rapid taps are ignored.
            if (ImageUtil.isDoubleClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                holder.playOrPauseAsync(message)
                holder.unread.visibility = View.GONE
                // Runs whatever bindMessage received at key 8, and throws if that key has no
                // entry.
                actions[8].invoke(message)
                IMMessageAdapter.IMInteractiveTracker(
                    message.senderUserId, message.receiverUserId, 4,
                    "${message.msgId}"
                ).send()
            }.createOwnerLifecycleJob(v)
        }
    }

}
