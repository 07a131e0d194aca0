package com.galleza.soulmatch

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoPlayer

/**
 * Plays a script's looping background video into a TextureRenderView. Each playUrl builds a new
 * player; when the view has no surface yet, playback starts once it gets one.
 */
class ScriptVideoPlayer {

    private var player: VideoPlayer? = null
    private var url = ""
    private var renderView: TextureRenderView? = null

    private var playingAction: (() -> Unit)? = null
    private var pausedAction: (() -> Unit)? = null
    private var destroyedAction: (() -> Unit)? = null

    /** Event 6 or 16: the first frame of the video is shown. */
    private val eventListener = VideoEvent.EventListener { event ->
        if (event == 6 || event == 16) {
            playingAction?.invoke()
        }
    }

    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            if (player == null && url.isNotBlank()) {
                startPlayer()
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        // The surface is gone, so the player stops; the next surface starts it anew.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            stopPlayer()
            pausedAction?.invoke()
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    fun onPlaying(action: () -> Unit) {
        playingAction = action
    }

    fun onPaused(action: () -> Unit) {
        pausedAction = action
    }

    fun onDestroyed(action: () -> Unit) {
        destroyedAction = action
    }

    fun playUrl(url: String, renderView: TextureRenderView?) {
        stopPlayer()
        this.url = url
        if (renderView !== this.renderView) {
            this.renderView?.setSurfaceTextureListener(null)
            renderView?.setSurfaceTextureListener(surfaceListener)
            this.renderView = renderView
        }
        if (renderView != null && renderView.isAvailable) {
            startPlayer()
        }
    }

    /** Stops the video; the view and url stay, so a new surface or playUrl plays again. */
    fun stopPlayback() {
        stopPlayer()
        pausedAction?.invoke()
    }

    /** Stops the video and lets go of the view. */
    fun releasePlayer() {
        stopPlayer()
        renderView?.let {
            it.setSurfaceTextureListener(null)
            it.releaseSurface()
        }
        renderView = null
        url = ""
        destroyedAction?.invoke()
    }

    private fun startPlayer() {
        val view = renderView ?: return
        player = createVideoPlayer(GlobalContext.getAppContext()).apply {
            setEventListener(eventListener)
            setVideoSizeChangedListener { width, height -> view.setVideoSize(width, height) }
            setLoopPlay(true)
            setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
            setStreamUrl(url, false)
            setDisplay(view.surface)
            start()
        }
    }

    private fun stopPlayer() {
        player?.apply {
            setEventListener(null)
            setVideoSizeChangedListener(null)
            if (isPlaying) {
                stop()
            }
            release()
        }
        player = null
    }
}
