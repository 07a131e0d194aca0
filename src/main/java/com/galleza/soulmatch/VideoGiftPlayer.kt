/*
 * Owns one GLTextureVideoView: construction adds it to parent, play sets a path and starts it, and
 * release frees the player.
 */
package com.galleza.soulmatch

import android.content.Context
import android.media.MediaPlayer
import android.view.ViewGroup
import android.widget.FrameLayout
import com.galleza.common.videogiftview.GLTextureVideoView

/**
 * Plays a gift's mp4 effect in a video view that it adds to parent, filling it.
 */
class VideoGiftPlayer(context: Context, parent: ViewGroup) {
    private val videoView = GLTextureVideoView(context)

    init {
        parent.addView(videoView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Setting this forwards the listener straight to the view, and null clears it.
     */
    var completeLis: MediaPlayer.OnCompletionListener? = null
        set(value) {
            field = value
            videoView.setOnCompletionListener(value)
        }

    fun play(path: String) {
        videoView.setVideoPath(path)
        videoView.start()
    }

    /**
     * The view stays in parent after this call.
     */
    fun release() {
        videoView.releasePlayer()
    }
}
