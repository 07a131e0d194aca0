package com.galleza.soulmatch

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.meelivevideo.VideoEvent

/**
 * Plays one video url on a TextureRenderView through the video engine's player (the engine needs
 * its native libraries). Playback starts once the view has a surface. [onStart] runs when
 * playback is asked for, [onPlaying] when the first frame is drawn, [onStop] when it stops.
 */
class VideoPlayer {
    var onStart: (() -> Unit)? = null
    var onPlaying: (() -> Unit)? = null
    var onStop: (() -> Unit)? = null

    var isPlaying = false
        private set

    private var player: com.quavatro.meelivevideo.VideoPlayer? = null
    private var renderView: TextureRenderView? = null
    private var url = ""

    /** Event 6 or 16: the first frame of the video is shown. */
    private val eventListener = VideoEvent.EventListener { event ->
        if (event == 6 || event == 16) onPlaying?.invoke()
    }

    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            if (isPlaying && player == null) startPlayer()
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            stop()
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    fun setOnCompletionListener(listener: () -> Unit) {
        onStop = listener
    }

    fun setHiddenListener(listener: () -> Unit) {
        onStart = listener
    }

    fun setOnRenderListener(listener: () -> Unit) {
        onPlaying = listener
    }

    /**
     * Plays [url] on [view]; the same url on the same view resumes a paused video unless
     * [restart] is set.
     */
    fun play(url: String?, view: TextureRenderView?, restart: Boolean = false) {
        if (url.isNullOrBlank() || view == null) return
        val paused = player
        if (!restart && paused != null && url == this.url && view === renderView) {
            paused.ijkMediaPlayer?.start()
        } else {
            stopPlayer()
            this.url = url
            if (view !== renderView) {
                renderView?.setSurfaceTextureListener(null)
                view.setSurfaceTextureListener(surfaceListener)
                renderView = view
            }
            if (view.isAvailable) startPlayer()
        }
        isPlaying = true
        onStart?.invoke()
    }

    fun pause() {
        player?.pause()
        isPlaying = false
    }

    fun stop() {
        stopPlayer()
        isPlaying = false
        onStop?.invoke()
    }

    fun release() {
        stop()
        renderView?.let {
            it.setSurfaceTextureListener(null)
            it.releaseSurface()
        }
        renderView = null
        url = ""
    }

    private fun startPlayer() {
        val view = renderView ?: return
        player = createVideoPlayer(GlobalContext.getAppContext()).apply {
            setEventListener(eventListener)
            setVideoSizeChangedListener { width, height -> view.setVideoSize(width, height) }
            setLoopPlay(true)
            setStreamType(com.quavatro.meelivevideo.VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
            setStreamUrl(url, false)
            setDisplay(view.surface)
            start()
        }
    }

    private fun stopPlayer() {
        player?.apply {
            setEventListener(null)
            setVideoSizeChangedListener(null)
            stop()
            release()
        }
        player = null
    }
}
