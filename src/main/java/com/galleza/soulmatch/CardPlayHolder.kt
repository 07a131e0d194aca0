/*
 * Plays one card's voice clip alongside its video, cover image, avatar animation and progress bar.
 * bind stores the views and URLs, and the URL setters react to a change. startPlayback and
 * pausePlayback share playState, and clickAction switches between them. Video player callbacks
 * show or hide the cover, while the progressBar setter starts a 100 ms polling loop. release
 * clears all references and frees both players.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.ProgressBar
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.custom.HomeBigAvatarView
import com.galleza.soulmatch.custom.TextureRenderView

class CardPlayHolder {
    private var renderView: TextureRenderView? = null
    /**
     * Equal and blank values stop here, so only a new, non-blank URL is preloaded and passed to
     * the engine.
     */
    private var voiceUrl = ""; set(value) {
        if (field == value) return
        field = value
        if (value.isBlank()) return

        CacheUtils.preload(voiceUrl)
        playerEngine.setUrl(voiceUrl)
    }
    /**
     * A new, non-blank video URL shows the cover again until the video renders.
     */
    private var videoUrl = ""; set(value) {
        if (field == value) return
        field = value
        if (value.isBlank()) return
        showCover()
    }
    private var coverView: SimpleDraweeView? = null
    private var lastActionTime = 0L
    private var position: Int = -1
    private val playerEngine = VoicePlayer()
    var playbackListener: VoiceCardController? = null
    var bigAvatarView: HomeBigAvatarView? = null
    var controlsView: View? = null
    /**
     * A changed position raises pendingChange, which the next startPlayback uses to call
     * flushPending.
     */
    fun setPosition(position: Int) {
        pendingChange = this.position != position
        this.position = position
    }

    var playState: PlayState = PlayState.STOP
        private set
    /**
     * Completion shows the cover at once, while the hidden and render callbacks hide it after 500
     * ms.
     */
    private val controller = VideoPlayer().apply {
        setOnCompletionListener {
            showCover()
        }
        setHiddenListener {
            showCover(false)
        }
        setOnRenderListener {
            showCover(false)
        }
    }

    var pendingChange: Boolean = false

    private val progressUpdater = Runnable { setupProgressBar() }

    /**
     * The old bar's pending tick is cancelled before the loop starts on the new bar.
     */
    var progressBar: ProgressBar? = null
        set(value) {
            field?.removeCallbacks(progressUpdater)
            value?.post(progressUpdater)
            field = value
        }

    fun bind(view: SimpleDraweeView, voiceUrl: String, textureView: TextureRenderView, videoUrl: String) {
        renderView = textureView
        this.videoUrl = videoUrl
        this.voiceUrl = voiceUrl
        coverView = view
    }

    fun startPlayback() {
        AppLog.debug("播放卡片 position=$position, texture=$renderView"
            .formatLogMessage())
        // Only a non-PLAY state goes further, and a blank voiceUrl returns before either player
        // starts.
        if (playState != PlayState.PLAY) {
            if (voiceUrl.isBlank()) {
                return
            }
            controller?.play(videoUrl, renderView, true)
            playerEngine.start()
            if (pendingChange) {
                playbackListener?.flushPending()
            }
            bigAvatarView?.startAvatarAnimation()
            controlsView?.visibility = View.INVISIBLE
            // The state is read back from the engine: isPlaying true gives PLAY, otherwise
            // pausePlayback runs (subject to its 500 ms guard) and the state becomes PAUSE.
            playState = playerEngine.run {
                this.isPlaying()
            }.takeIf { it }?.let { PlayState.PLAY } ?: let { pausePlayback(); PlayState.PAUSE }
        }
    }


    fun pausePlayback() {
        // Ignore pause requests that come within 500 ms of the previous one
        if (System.currentTimeMillis() - lastActionTime < 500) return
        // lastActionTime is only updated by a pause that gets through, so with pauses at 0, 300
        // and 600 ms only the one at 300 ms is ignored.
        playerEngine.pause()
        controller?.pause()
        bigAvatarView?.stopAvatarAnimation()
        playState = PlayState.PAUSE
        lastActionTime = System.currentTimeMillis()
    }

    fun setupProgressBar() {
        progressBar?.let { view ->
            view.max = playerEngine.getDuration().toInt()
            view.progress = playerEngine.getCurrentPosition().toInt()
            // Re-reads duration and position every 100 ms for as long as progressBar is non-null;
            // setting it to null cancels the pending tick.
            view.removeCallbacks(progressUpdater)
            view.postDelayed(progressUpdater, 100)
        }
    }

    fun showCover(show : Boolean  = true) {
        if (show) coverView?.post { coverView?.visibility = View.VISIBLE }
        else coverView?.postDelayed({ coverView?.visibility = View.INVISIBLE }, 500)
    }

    fun stopPlayback() {
        playerEngine.stop()
        controller?.stop()
        playbackListener?.resetView()
        bigAvatarView?.stopAvatarAnimation()
        playState = PlayState.STOP
    }


    /**
     * isAtLeast(PLAY) holds only for PLAY, so PAUSE and STOP both start playback. Pausing clears
     * pendingChange, so the resume that follows does not call flushPending.
     */
    val clickAction: () -> Unit = {
        if (playState.isAtLeast(PlayState.PLAY)) {
            controlsView?.visibility = View.VISIBLE
            pendingChange = false
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    enum class PlayState {
        PLAY, PAUSE, STOP;

        // Earlier constants rank higher: PLAY is the highest state
        fun isAtLeast(state: PlayState): Boolean {
            // Ordinals compare as PLAY=0, PAUSE=1, STOP=2, so PAUSE.isAtLeast(STOP) gives 1
            // compared with 2, which is true.
            return compareTo(state) <= 0
        }
    }

    fun release() {
        // Blank values return early in the setters, so clearing the URLs triggers no preload or
        // cover change.
        voiceUrl = ""
        videoUrl = ""
        coverView = null
        renderView = null
        progressBar = null
        controller?.release()
        playerEngine.release()
        bigAvatarView = null
        playbackListener = null
    }
}
