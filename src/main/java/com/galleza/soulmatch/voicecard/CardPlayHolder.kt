/*
 * Drives playback for one voice card: a voice player for audio, a video player drawing onto a
 * texture view, a cover image that hides once video renders, and an optional wave animation and
 * overlay. bind hands in the views and URLs, then play, pause, stop and release move playState
 * between PLAY, PAUSE and STOP and keep the players, wave and overlay in step. The state provider
 * lambda toggles between play and pause for an outside caller. A pause that follows a previous
 * pause within 500 ms is retried later on the main thread.
 */
package com.galleza.soulmatch.voicecard

import com.galleza.soulmatch.formatLogMessage

import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.CacheUtils
import com.galleza.soulmatch.VoicePlayer
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.VideoPlayer
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.custom.WavyAvatarView

class CardPlayHolder {

    enum class PlayState {
        PLAY, PAUSE, STOP;

        /**
         * Compares by declaration order, PLAY < PAUSE < STOP. So isAtLeast(PLAY) is true only for
         * PLAY itself, and STOP.isAtLeast(PAUSE) is false.
         */
        fun isAtLeast(state: PlayState): Boolean {
            return this <= state
        }
    }

    /**
     * Each repeat of the voice track invokes playCallback if one is held at that moment.
     */
    private val voicePlayer = VoicePlayer().apply {
        setRepeatListener(object : VoicePlayer.RepeatListener {
            override fun onRepeat() {
                playCallback?.invoke()
            }
        })
    }
    /**
     * Completion brings the cover back, while the hidden and render events hide it after the 500
     * ms delay in updateVisibility.
     */
    private val implementationMode = VideoPlayer().apply {
        setOnCompletionListener {
            updateVisibility(true)
        }
        setHiddenListener {
            updateVisibility(false)
        }
        setOnRenderListener {
            updateVisibility(false)
        }
    }
    private var lastPauseTime = 0L
    private var coverImage: SimpleDraweeView? = null
    private var textureView: TextureRenderView? = null
    private var waveView: WavyAvatarView? = null
    private var overlayView: View? = null
    /**
     * Setting the same value again does nothing. A new non-blank URL is preloaded into the cache
     * and handed to the voice player, while a blank one is only stored, which is how release
     * clears it without loading anything.
     */
    private var voiceUrl: String = ""
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (field.isBlank()) {
                return
            }
            CacheUtils.preload(field)
            voicePlayer.setUrl(field)
        }
    /**
     * A new non-blank video URL shows the cover until the video renders; a blank one is only
     * stored.
     */
    private var videoUrl: String = ""
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (field.isBlank()) {
                return
            }
            updateVisibility(true)
        }
    private var index: Int = -1
    /**
     * Set by setIndex when the index moves: from -1, setIndex(3) gives true, and setIndex(3) again
     * gives false. The provider clears it when it pauses.
     */
    private var changed = false

    /**
     * From PLAY it shows the overlay, clears changed and pauses, returning PAUSE. From PAUSE or
     * STOP it calls play and returns PLAY.
     */
    private val stateProvider: () -> PlayState = {
        var nextState = PlayState.PAUSE
        if (playState.isAtLeast(PlayState.PLAY)) {
            overlayView?.visibility = View.VISIBLE
            changed = false
            pause()
        } else {
            play()
            nextState = PlayState.PLAY
        }
        nextState
    }

    private var playCallback: (() -> Unit)? = null
    private var playState: PlayState = PlayState.STOP
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted by pause to retry a throttled pause. play removes it, so a pending retry cannot pause
     * playback that has just restarted.
     */
    private val resumeTask = Runnable {
        pause()
    }

    fun setWaveView(waveView: WavyAvatarView?) {
        this.waveView = waveView
    }

    fun getOverlayView(): View? {
        return overlayView
    }

    fun setOverlayView(overlayView: View?) {
        this.overlayView = overlayView
    }

    fun setChanged(value: Boolean) {
        changed = value
    }

    fun setIndex(newIndex: Int) {
        changed = index != newIndex
        index = newIndex
    }

    fun getStateProvider(): () -> PlayState {
        return stateProvider
    }

    fun getPlayCallback(): (() -> Unit)? {
        return playCallback
    }

    fun getPlayState(): PlayState {
        return playState
    }

    fun bind(
        cover: SimpleDraweeView,
        voiceUrl: String,
        textureView: TextureRenderView,
        videoUrl: String
    ) {
        this.coverImage = cover
        this.textureView = textureView
        // videoUrl is assigned before voiceUrl, so the cover is shown before the voice URL is
        // preloaded and set.
        this.videoUrl = videoUrl
        this.voiceUrl = voiceUrl
    }

    fun play() {
        AppLog.debug(formatLogMessage("voiceCardFeed play playState=${this.playState}, texture=${this.textureView}"))
        // Does nothing when already playing or when there is no voice URL. Video starts only if
        // both a video URL and a texture view are present.
        if (playState != PlayState.PLAY) {
            if (voiceUrl.isNotBlank()) {
                mainHandler.removeCallbacks(resumeTask)
                if (videoUrl.isNotBlank()) {
                    this.textureView?.let {
                        implementationMode.play(videoUrl, it)
                    }
                }
                voicePlayer.start()
                waveView?.startAnimation()
                overlayView?.visibility = View.INVISIBLE
                // If the voice player is not playing right after start, the voice, video and wave
                // are stopped again and the state becomes PAUSE instead of PLAY.
                playState = if (voicePlayer.isPlaying()) {
                    AppLog.debug(formatLogMessage("voiceCardFeed playing"))
                    PlayState.PLAY
                } else {
                    AppLog.debug(formatLogMessage("voiceCardFeed play fail"))
                    voicePlayer.pause()
                    implementationMode.pause()
                    waveView?.stopAnimation()
                    PlayState.PAUSE
                }
            }
        }
    }

    fun pause() {
        AppLog.debug(formatLogMessage("voiceCardFeed pause playState: $playState"))
        if (playState != PlayState.PLAY) {
            return
        }
        // Only the PLAY state reaches here. Example: if a pause took effect at t=1000 and a new
        // pause comes at t=1300, it is deferred to 1800, when 800 ms have passed, and it goes
        // through then if still playing.
        val now = System.currentTimeMillis()
        // A pause within 500ms of the previous one is retried later instead
        if (now - lastPauseTime < 500) {
            AppLog.debug(formatLogMessage("voiceCardFeed pause fail post pause next 500ms"))
            mainHandler.removeCallbacks(resumeTask)
            mainHandler.postDelayed(resumeTask, 500)
            return
        }

        voicePlayer.pause()
        implementationMode.pause()
        waveView?.stopAnimation()
        playState = PlayState.PAUSE
        // Recorded only when a pause takes effect, so throttled attempts do not move the 500 ms
        // window forward.
        lastPauseTime = System.currentTimeMillis()
    }

    /**
     * Showing is posted to the cover's message queue at once, while hiding waits 500 ms.
     */
    private fun updateVisibility(show: Boolean) {
        if (show) {
            coverImage?.post {
                coverImage?.visibility = View.VISIBLE
            }
        } else {
            coverImage?.postDelayed({
                coverImage?.visibility = View.INVISIBLE
            }, 500)
        }
    }

    fun stop() {
        AppLog.debug(formatLogMessage("voiceCardFeed stop playState: $playState"))
        // Unlike pause, this runs from any state and always brings the cover back.
        updateVisibility(true)
        // The rotation listener, video and wave animation stop on the calling thread.
        voicePlayer.stop()
        implementationMode.stop()
        waveView?.stopAnimation()
        playState = PlayState.STOP
    }

    fun release() {
        AppLog.debug(formatLogMessage("voiceCardFeed stop playState: $playState"))
        // Blank URLs only clear the fields, so neither setter preloads or shows anything.
        // playState is left unchanged.
        voiceUrl = ""
        videoUrl = ""
        coverImage = null
        textureView = null
        voicePlayer.release()
        implementationMode.release()
        // The wave view is told to playLooped before its reference is dropped.
        waveView?.playLooped()
        waveView = null
    }
}
