/*
 * Hosts a VideoGiftPlayer inside this FrameLayout and ties its lifetime to the view's window
 * attachment and visibility. Attaching, or becoming visible, registers a one-shot global layout
 * listener. Its callback builds a fresh player, copies over the completion listener and replays
 * any stored path. playVideo records the path first, so a call made before a player exists is
 * played once layout creates one. Hiding the view tears everything down and resets the init flag,
 * so the next show starts over.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.galleza.soulmatch.VideoGiftPlayer
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.AppLog
class VideoGiftControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Runs createPlayer on the first layout pass after tryInit registers it; createPlayer
     * unregisters it, so it fires once per initialisation.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        AppLog.debug(formatLogMessage("videoGiftView OnGlobalLayoutListener"))
        createPlayer()
    }

    private var player: VideoGiftPlayer? = null
    private var videoPath = ""
    fun playVideo(mp4Path: String) {
        videoPath = mp4Path
        // With no player yet, the path stays stored and createPlayer plays it after layout.
        val player1 = player ?: return
        releasePlayer()
        if (childCount > 0) {
            // Lays the first child out at this view's full measured size before playback, e.g.
            // 1080x1920 when that is the measured size.
            getChildAt(0).layout(0, 0, measuredWidth, measuredHeight)
        }
        player1.play(mp4Path)
    }

    private var initialized = false

    fun releasePlayer() {
        player?.release()
    }

    fun clear() {
        // With no player there is nothing to tear down, and the views stay in place.
        player ?: return
        releasePlayer()
        player = null
        // Resetting the flag lets the next tryInit register the layout listener again.
        initialized = false
        removeAllViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tryInit()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE) {
            clear()
        } else {
            tryInit()
        }
    }


    /**
     * Stored here so that players built later in createPlayer receive it; setting it also updates
     * the current player.
     */
    var completeLis: MediaPlayer.OnCompletionListener? = null
        set(value) {
            player?.completeLis = value
            field = value
        }

    private fun tryInit() {
        // The flag stops duplicate listener registrations when both attach and visibility events
        // arrive.
        if (!initialized && isAttachedToWindow) {
            initialized = true
            AppLog.debug(formatLogMessage("videoGiftView tryInitSpine"))
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    // Recreates the player once this view has been laid out, sizing its child to this view's height.
    private fun createPlayer() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        player?.release()
        player = null
        player = VideoGiftPlayer(context, this@VideoGiftControlView)
        if (childCount > 0) {
            val lp = getChildAt(0).layoutParams as FrameLayout.LayoutParams
            lp.height = measuredHeight
            lp.gravity = Gravity.BOTTOM
        }
        player?.completeLis = completeLis
        if (videoPath.isNotBlank())
            player?.play(videoPath)
    }
}
