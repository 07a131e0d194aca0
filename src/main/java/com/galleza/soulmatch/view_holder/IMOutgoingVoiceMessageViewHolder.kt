/*
 * Shows an outgoing voice message in a chat list row and animates its playback icon. buildContent
 * inflates the layout and caches its views. bindMessage then fills those views with the capped
 * duration and sets a click listener that plays or pauses the message. Playback comes from
 * VoiceMessagePlayer, and onVideoEvent codes start or reset the frame animation. Detaching the row
 * stops playback and then releases the player.
 */
package com.galleza.soulmatch.view_holder

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galleza.soulmatch.R
import com.galleza.soulmatch.VoicePlayer
import com.galleza.soulmatch.VoiceMessagePlayer
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.enableAccessibilityClick

import kotlin.math.min

class IMOutgoingVoiceMessageViewHolder(itemView: View) :
    IMOutgoingMessageViewHolder(itemView),
    VoiceMessagePlayer {

    lateinit var delete: View
    lateinit var layout: View
    lateinit var image: ImageView
    /**
     * Reassigned in onVideoEvent whenever the image drawable is reloaded, so it has to track
     * image.drawable.
     */
    lateinit var animation: AnimationDrawable
    lateinit var duration: TextView

    @SuppressLint("SetTextI18n")
    override fun bindMessage(
        message: MessageBean,
        actions: SparseArray<(MessageBean) -> Unit>
    ): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Resets the animation to its first frame so a freshly bound row does not show a running
        // or mid-cycle animation.
        onVideoEvent(18)
        // Illegal messages show only the delete view and lose their click listener, so they cannot
        // be played.
        if (message.isIllegal()) {
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
            content.setOnClickListener(null)
        } else {
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE
            val dos = message.getParsedContent().audio_content.duration
            // Capped at 60: a duration of 75 is shown as 60''.
            duration.text = "${min(dos, 60)}''"

            content.enableAccessibilityClick()
            content.setOnClickListener(PlayClickListener(this, message))
        }
        return this
    }

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_outgoing_voice, content)
        this.delete = content.findViewById(R.id.message_item_outgoing_voice_delete)
        this.layout = content.findViewById(R.id.message_item_outgoing_voice)
        this.image = content.findViewById(R.id.voice_animation)
        // The cast requires the voice_animation ImageView in the layout to hold an
        // AnimationDrawable; otherwise it throws ClassCastException here.
        this.animation = this.image.drawable as AnimationDrawable
        this.duration = content.findViewById(R.id.voice_duration)
    }

    override fun onVideoEvent(type: Int) {
        // Events for a detached row are dropped, not queued.
        if (!itemView.isAttachedToWindow) {
            return
        }
        // Posting runs the animation change on the main thread.
        itemView.post {
            // 603 starts the voice animation, 18 stops it and resets it to the first frame
            when (type) {
                603 -> {
                    animation.start()
                }
                18 -> {
                    animation.stop()
                    // Clearing and then reloading the resource yields a new drawable, so the field
                    // is reassigned below; keeping the old reference would leave later start()
                    // calls driving a drawable that is no longer shown.
                    image.setImageDrawable(null)
                    image.setImageResource(R.drawable.message_voice_outgoing_anim)
                    animation = image.drawable as AnimationDrawable
                    animation.selectDrawable(0)
                }
            }
        }
    }

    override var audioPlayer: VoicePlayer? = null

    override var worker: Handler? = null

    override fun onViewDetached(message: MessageBean) {
        // Playback is stopped before the player is released.
        unbindMessage(message)
        unbindContent()
    }

    override fun unbindMessage(message: MessageBean) {
        stop(message)
    }

    override fun unbindContent() {
        // The player is released before the base class unbinds its content.
        release()
        super.unbindContent()
    }

    override fun playOrPause(message: MessageBean) {
        // super<VoiceMessagePlayer> selects the interface's implementations for these player
        // calls.
        super<VoiceMessagePlayer>.playOrPause(message)
    }

    override fun playOrPauseAsync(message: MessageBean) = super<VoiceMessagePlayer>.playOrPauseAsync(message)

    override fun stop(message: MessageBean) = super<VoiceMessagePlayer>.stop(message)

    override fun release() = super<VoiceMessagePlayer>.release()

}
