/*
 * Shows an incoming voice message with a duration label, an unread dot and a frame animation, and
 * drives an AudioPlayer when the row is tapped. The holder is the player's event listener, and
 * onVideoEvent starts or resets the animation. The holder also calls onVideoEvent itself around
 * each play, pause and stop. audioPlayer is only assigned from outside, and every call on it is
 * null-safe.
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

import kotlin.math.min

class IMIncomingVoiceMessageViewHolder(
        itemView: View
) : IMIncomingMessageViewHolder(itemView), VideoEvent.EventListener {
    lateinit var duration: TextView
    lateinit var delete: View
    lateinit var layout: View
    lateinit var image: ImageView
    lateinit var animation: AnimationDrawable
    var audioPlayer: AudioPlayer? = null

    override fun buildContent(content: FrameLayout) {
        View.inflate(itemView.context, R.layout.message_list_incoming_voice, content)

        delete = content.findViewById(R.id.message_item_incoming_voice_delete)
        layout = content.findViewById(R.id.message_item_incoming_voice)
        image = content.findViewById(R.id.voice_animation)
        // The cast throws unless the view's drawable is an AnimationDrawable. Selecting frame 0
        // shows the icon at rest.
        animation = image.drawable as AnimationDrawable
        animation.selectDrawable(0)

        duration = content.findViewById(R.id.voice_duration)
    }

    @SuppressLint("SetTextI18n")
    override fun bindMessage(message: IMMessage, actions: SparseArray<(IMMessage) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)

        // The animation is reset on every bind because a recycled row may still be animating for
        // its previous message.
        onVideoEvent(18)
        unread.visibility = View.GONE
        if (message.status == 2) {
            delete.visibility = View.VISIBLE
            layout.visibility = View.GONE
        } else {
            delete.visibility = View.GONE
            layout.visibility = View.VISIBLE

            val data = message.contentRaw
            val time = data.audio_content.duration
            // Durations over 60 are capped, so 75 is shown as 60''.
            this.duration.text = "${min(time, 60)}''"

            if (message.has_read == 0) {
                unread.visibility = View.VISIBLE
            }

            content.setOnClickListener {
                if (ImageUtil.isDoubleClick(it)) {
                    return@setOnClickListener
                }
                playOrPause(message)
                unread.visibility = View.GONE
                // actions must hold key 8, because SparseArray returns null for a missing key and
                // invoke would then throw.
                actions[8].invoke(message)
            }
        }

        return this
    }

    // 603 starts the voice animation, 18 stops it and resets to the first frame
    override fun onVideoEvent(event: Int) {
        when (event) {
            603 -> animation.start()
            18 -> {
                animation.stop()
                animation.selectDrawable(0)
            }
        }
    }

    /**
     * With the same URL loaded, a tap toggles between pause and resume. A different URL stops any
     * playback, loads the new source and plays it.
     */
    private fun playOrPause(message: IMMessage) {
        val url = message.contentRaw.audio_content.url
        if (url.isBlank()) {
            onVideoEvent(18)
            audioPlayer?.stop()
            return
        }

        audioPlayer?.setEventListener(this)
        if (audioPlayer?.currentUrl == url) {
            if (audioPlayer?.isPlaying == true) {
                onVideoEvent(18)
                audioPlayer?.pause()
            } else {
                onVideoEvent(603)
                audioPlayer?.play(false)
            }
        } else {
            if (audioPlayer?.isPlaying == true) {
                onVideoEvent(18)
                audioPlayer?.stop()
            }
            audioPlayer?.setSource(url)
            onVideoEvent(603)
            audioPlayer?.play(false)
        }
    }

    /**
     * The player is only touched when it holds this row's URL, so unbinding one row leaves audio
     * started by another row alone.
     */
    override fun unbindMessage(message: IMMessage) {
        val url = message.contentRaw.audio_content.url
        if (audioPlayer?.currentUrl == url) {
            if (audioPlayer?.isPlaying == true) {
                onVideoEvent(18)
                audioPlayer?.stop()
            }
            audioPlayer?.setEventListener(null)
        }
        super.unbindMessage(message)
    }

    override fun unbindContent() {
        // After this, a reused holder needs a player assigned again before taps reach one.
        audioPlayer = null
        super.unbindContent()
    }
}
