/*
 * Keeps at most one MediaPlayer and two flags. prepared is true only between the prepared callback
 * and releasePlayer. playWanted is the state the caller last asked for. Preparation is
 * asynchronous, so play and pause before it ends only set playWanted, and the prepared callback
 * starts playback if the flag is still true. setDataSource must come before play; after release,
 * play has no view or url and opens nothing.
 */
package com.galleza.soulmatch.player

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.TextureView
import com.galleza.soulmatch.custom.TextureRenderView

/**
 * Plays one video at a time, looping, on a [TextureRenderView]: a new data
 * source replaces the playing one and starts as soon as it is prepared (and the view has its
 * surface). The start listener hears when the first frame is drawn, the error listener when the
 * source cannot be played.
 */
class VideoPlayerUtils {

    interface ErrorListener {
        fun onError()
    }

    interface StartListener {
        fun onStart()
    }

    private var player: MediaPlayer? = null
    private var view: TextureRenderView? = null
    private var url: String? = null
    private var prepared = false
    private var playWanted = false
    private var errorListener: ErrorListener? = null
    private var startListener: StartListener? = null

    fun setOnErrorListener(listener: ErrorListener?) {
        errorListener = listener
    }

    fun setStartListener(listener: StartListener?) {
        startListener = listener
    }

    fun setDataSource(url: String, view: TextureRenderView) {
        // The previous player is freed and prepared reset before the new source is taken.
        releasePlayer()
        this.url = url
        this.view = view
        playWanted = true
        if (view.isAvailable) {
            openPlayer()
        } else {
            // Replaces any listener this view had; the player opens in onSurfaceTextureAvailable
            // once the surface is ready.
            view.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    // The identity check ignores a listener left on a view that is no longer
                    // current; player == null keeps a second player from opening.
                    if (this@VideoPlayerUtils.view === view && player == null) openPlayer()
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    if (this@VideoPlayerUtils.view === view) releasePlayer()
                    view.releaseSurface()
                    // True tells TextureView the surface texture may be released now.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
            }
        }
    }

    fun play() {
        playWanted = true
        val current = player
        if (current == null) {
            if (view?.isAvailable == true) openPlayer()
        } else if (prepared && !current.isPlaying) {
            // While preparing, nothing starts here; the prepared callback reads playWanted
            // instead.
            current.start()
        }
    }

    fun pause() {
        playWanted = false
        // Before preparation ends only the flag changes, so the prepared callback will not start
        // it.
        if (prepared) player?.pause()
    }

    /**
     * Stops and lets go of the source; play() afterwards opens it again from the start.
     */
    fun stop() {
        playWanted = false
        releasePlayer()
    }

    fun release() {
        stop()
        view = null
        url = null
    }

    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    private fun openPlayer() {
        val target = view ?: return
        val source = url ?: return
        val surface = target.surface ?: return
        val mediaPlayer = MediaPlayer()
        // Stored before setup so the catch below can release it through releasePlayer.
        player = mediaPlayer
        try {
            mediaPlayer.setSurface(surface)
            mediaPlayer.setDataSource(source)
            mediaPlayer.isLooping = true
            mediaPlayer.setOnVideoSizeChangedListener { _, width, height -> target.setVideoSize(width, height) }
            mediaPlayer.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) startListener?.onStart()
                // False: the info is only watched, not handled.
                false
            }
            mediaPlayer.setOnPreparedListener {
                prepared = true
                if (playWanted) it.start()
            }
            mediaPlayer.setOnErrorListener { _, _, _ ->
                releasePlayer()
                errorListener?.onError()
                // True marks the error handled, so MediaPlayer does not also report completion.
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            releasePlayer()
            errorListener?.onError()
        }
    }

    private fun releasePlayer() {
        player?.let {
            // Cleared first so no prepared callback of this player can set prepared or start it
            // afterwards.
            it.setOnPreparedListener(null)
            it.release()
        }
        player = null
        prepared = false
    }
}
