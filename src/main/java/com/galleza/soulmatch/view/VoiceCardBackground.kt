/*
 * Layers an image, an optional video surface and a voice track into one card background that plays
 * and pauses as a unit. setMaterial starts the voice and video and loads the image, and it records
 * the three urls. resume, pause, stop and toggle then drive both players through the active flag,
 * and they report each change to stateLis. stop marks the material as pending, so the next resume
 * replays the stored urls through setMaterial. release frees both players.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.galleza.soulmatch.R
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.meelivevideo.AudioPlayer
import com.galleza.soulmatch.player.VideoPlayerUtils
import com.galleza.soulmatch.GlobalContext
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.galleza.soulmatch.AppLog
class VoiceCardBackground @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    interface StateListener {
        fun onPause()
        fun onResume()
        fun onStop()
    }

    var stateLis: StateListener? = null

    /**
     * Makes resume a no-op while already active and pause a no-op while inactive; toggle branches
     * on it.
     */
    private var active = false
    /**
     * Becomes true on the first playVideo and gates every video-player call in resume, pause, stop
     * and release.
     */
    private var videoViewAdded = false
    /**
     * Set only by stop; the next resume replays the stored urls and clears it.
     */
    private var materialPending = false

    private var videoUrl = ""
    private var imageUrl = ""
    private var voiceUrl = ""

    /**
     * Created on first access, which normally happens in playVideo.
     */
    private val videoView by lazy {
        TextureRenderView(context)
    }

    private val voicePlayer = AudioPlayer()

    private val mVideoPlayer by lazy {
        VideoPlayerUtils()
    }

    private val imageView = SafetySimpleDraweeView(context).apply {
        val builder = GenericDraweeHierarchyBuilder(GlobalContext.getResources2())
        builder.setPlaceholderImage(
            ColorDrawable(GlobalContext.getResources2().getColor(R.color.base_background)))
        hierarchy = builder.build()
    }

    init {
        addView(imageView, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
    }

    /**
     * Blank arguments skip that medium, yet the stored url is still overwritten with the blank
     * value, so a replay after stop covers only what was last passed; active is not changed here.
     */
    fun setMaterial(image: String = "", voice: String = "", video: String = "") {
        if (voice.isNotBlank()) {
            voicePlayer.startPalyer(voice)
        }

        if (video.isNotBlank()) {
            playVideo(video)
        }

        // Compares against the previous call's image because imageUrl is assigned below, e.g.
        // passing the same image twice loads it once.
        if (image.isNotBlank() && imageUrl != image) {
            imageView.setImageURI(image)
        }

        voiceUrl = voice
        imageUrl = image
        videoUrl = video
    }

    private object ErrorLogger : VideoPlayerUtils.ErrorListener {
        override fun onError() {
            AppLog.debug("VideoPlayerUtils error return.")
        }
    }

    /**
     * The data source is set on every call, but the listeners and view are attached only the first
     * time; index 1 places the video above the image at index 0.
     */
    private fun playVideo(video: String) {
        mVideoPlayer.setDataSource(video, videoView)
        if (!videoViewAdded) {
            mVideoPlayer.setOnErrorListener(ErrorLogger)
            mVideoPlayer.setStartListener(object : VideoPlayerUtils.StartListener {
                override fun onStart() {
                    AppLog.debug("VideoPlayerUtils play start.")
                    // Hides the image only once video actually starts, so the placeholder-backed
                    // image covers the gap before playback.
                    imageView.visibility = View.INVISIBLE
                }
            })
            addView(videoView, 1, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
        }

        videoViewAdded = true
    }

    fun resume() {
        if (active) {
            return
        }

        if (materialPending) {
            setMaterial(imageUrl, voiceUrl, videoUrl)
            materialPending = false
        }

        voicePlayer.resume()
        if (videoViewAdded) {
            // Shows the image again before play; the start listener hides it once video begins.
            imageView.visibility = View.VISIBLE
            mVideoPlayer.play()
        }
        stateLis?.onResume()

        active = true
    }

    fun pause() {
        if (!active) {
            return
        }

        voicePlayer.pause()
        if (videoViewAdded) {
            mVideoPlayer.pause()
        }
        stateLis?.onPause()

        active = false
    }

    /**
     * Unlike pause, runs whether or not the card is active.
     */
    fun stop() {
        voicePlayer.stop()
        if (videoViewAdded) {
            imageView.visibility = View.VISIBLE
            mVideoPlayer.stop()
        }
        stateLis?.onStop()

        active = false
        materialPending = true
    }

    /**
     * Leaves active, materialPending and videoViewAdded unchanged.
     */
    fun release() {
        voicePlayer.release()
        if (videoViewAdded) {
            mVideoPlayer.release()
        }
    }

    fun toggle() {
        if (active) {
            pause()
        } else {
            resume()
        }
    }

    fun isPlaying(): Boolean {
        // True if either player reports playing; reading mVideoPlayer here creates it if it does
        // not exist yet.
        return voicePlayer.isPlayer() || mVideoPlayer.isPlaying()
    }

}
