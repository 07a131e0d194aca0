/*
 * Shows an outgoing voice message in a chat list and drives playback through an audioPlayer set
 * from outside. Binding resets the animation, then shows either a delete view or a bubble with the
 * duration. Tapping the bubble toggles pause and resume, or switches tracks. Player events arrive
 * through onVideoEvent because this holder registers itself as the listener. Every player call is
 * null-safe, so with no audioPlayer set, taps only change the animation.
 */
package com.galleza.soulmatch.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.model.IMMessage
import com.galleza.soulmatch.player.AudioPlayer
import com.quavatro.meelivevideo.VideoEvent

class IMOutgoingVoiceMessageViewHolder(itemView: View) : IMOutgoingMessageViewHolder(itemView), VideoEvent.EventListener {

    lateinit var delete: View
    lateinit var layout: View
    lateinit var animation: AnimationDrawable
    lateinit var duration: TextView

    var audioPlayer: AudioPlayer? = null

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_outgoing_voice, content)
        delete = content.findViewById(R.id.message_item_outgoing_voice_delete)
        layout = content.findViewById(R.id.message_item_outgoing_voice)
        // The cast requires the ImageView's drawable to be an AnimationDrawable; any other
        // drawable throws here while the content is built.
        animation = content.findViewById<ImageView>(R.id.voice_animation).drawable as AnimationDrawable
        duration = content.findViewById(R.id.voice_duration)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        // Resets the animation first, since a recycled holder may still be animating from an
        // earlier message.
        onVideoEvent(18)
        // status 2 shows the delete view instead of the voice bubble
        if (message.status == 2) {
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE

            val time = message.contentRaw.audio_content.duration
            // Capped at 60: a duration of 75 shows as 60''.
            duration.text = "${Math.min(time, 60)}''"

            content.setOnClickListener {
                // Taps for which ImageUtil.isDoubleClick returns true are dropped, so one gesture
                // does not toggle playback twice.
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }

                playOrPause(message)
            }
        }

        return this
    }

    override fun onVideoEvent(event: Int) {
        // player event 603 starts the voice animation, 18 stops and resets it
        when (event) {
            603 -> {
                animation.start()
            }
            18 -> {
                animation.stop()
                // Selecting frame 0 returns the image to its first frame after stopping.
                animation.selectDrawable(0)
            }
        }
    }

    private fun playOrPause(message: IMMessage) {
        val url = message.contentRaw.audio_content.url
        // With a blank URL, any playback is stopped and the animation reset instead of loading
        // anything.
        if (url.isBlank()) {
            onVideoEvent(18)
            audioPlayer?.stop()
            return
        }

        // Registered on each tap, so player events reach whichever holder was tapped last.
        audioPlayer?.setListener(this)
        // Same URL: this toggles between pause and resume, and the animation follows the state.
        if (audioPlayer?.currentUrl == url) {
            if (audioPlayer?.isPlaying == true) {
                onVideoEvent(18)
                audioPlayer?.pause()
            } else {
                onVideoEvent(603)
                audioPlayer?.playWhenReady = true
            }
        } else {
            // Different URL: the current track is stopped before the new one is loaded.
            if (audioPlayer?.isPlaying == true) {
                onVideoEvent(18)
                audioPlayer?.stop()
            }
            audioPlayer?.play(url)
            onVideoEvent(603)
            audioPlayer?.playWhenReady = true
        }
    }

    override fun unbindMessage(message: IMMessage) {
        val url = message.contentRaw.audio_content.url
        // The player is only touched if it is on this message's URL, so unbinding another row does
        // not stop playback started elsewhere.
        if (audioPlayer?.currentUrl == url) {
            if (audioPlayer?.isPlaying == true) {
                onVideoEvent(18)
                audioPlayer?.stop()
            }
            // Clearing the listener stops later player events from animating this holder after it
            // is recycled.
            audioPlayer?.setListener(null)
        }
    }

    override fun unbindContent() {
        // Dropped so this holder no longer reaches the player once its content is unbound.
        audioPlayer = null
        super.unbindContent()
    }
}
