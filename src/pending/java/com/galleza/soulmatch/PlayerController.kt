/*
 * Drives one video player over a TextureRenderView through a small state machine in which stop,
 * play, wait-for-surface, pause and destroyed states each decide what play, pause and stop do, and
 * replace currentState. The public play, pause and stop calls forward to currentState. The states
 * share the url, renderView and videoPlayer fields and build or resume playback through the
 * BaseState helpers. A start that finds no usable surface waits in waitPlayState until the surface
 * listener retries it. Player events, errors and surface loss are passed on through the optional
 * callbacks.
 */
package com.galleza.soulmatch

import android.graphics.SurfaceTexture
import android.view.TextureView
import com.galleza.soulmatch.custom.TextureRenderView
import com.quavatro.meelivevideo.VideoPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerController() {

    private val playState = PlayState()
    private val waitPlayState = WaitPlayState()
    private val pauseState = PauseState()
    private val stopState = StopState()
    private val destroyedState = DestroyedState()
    /**
     * Starts in stopState, so the first play stores the url and view and tries a fresh start.
     */
    private var currentState: BaseState = stopState
    /**
     * While this is blank, canPlay refuses to start or resume playback.
     */
    private var url: String = ""
    private var renderView: TextureRenderView? = null
    private var videoPlayer: VideoPlayer? = null

    /**
     * stopVideo clears onBufferingChange, onVideoStart and onErrorCallback but not onStopped, so
     * the first three must be set again after a stop.
     */
    var onBufferingChange: (() -> Unit)? = null
    var onVideoStart: (() -> Unit)? = null
    var onStopped: (() -> Unit)? = null
    var onErrorCallback: (() -> Unit)? = null

    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            // Resumes a start deferred by startNewPlayback only while the controller is in
            // waitPlayState and a non-blank url is stored; in any other state a new surface starts
            // nothing.
            val playStateWaitPlay = currentState == waitPlayState
            val urlIsBlank = url.isNotBlank()
            AppLog.debug("textureViewAvailable playStateWaitPlay: $playStateWaitPlay urlIsBlank: $urlIsBlank".formatLogMessage())
            renderView?.releaseSurface()
            if (playStateWaitPlay && urlIsBlank) {
                waitPlayState.play()
            }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        // Losing the surface pauses through the current state, so a playing controller moves to
        // pauseState and a later play with the same url and view resumes. Returning true lets the
        // TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            AppLog.debug("textureViewDestroy")
            onStopped?.invoke()
            currentState.pause()
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    fun isPaused(): Boolean = currentState == pauseState

    fun pause() = currentState.pause()
    fun stop() = currentState.stop()
    /**
     * Only pauseState uses canTryResumePlay: passing true there forces a restart from the
     * beginning instead of a resume, and every other state ignores it.
     */
    fun play(url: String?, renderView: TextureRenderView?, canTryResumePlay: Boolean = false) {
        if (currentState == pauseState) {
            pauseState.play(url, renderView, canTryResumePlay)
        } else {
            currentState.play(url, renderView)
        }
    }

    /**
     * Detaches and frees the view and player and clears url, but leaves currentState unchanged.
     */
    fun release() {
        renderView?.let { renderView ->
            renderView.setSurfaceTextureListener(null)
            renderView.releaseSurface()
            this@PlayerController.renderView = null
        }

        videoPlayer?.let { videoPlayer ->
            videoPlayer.setVideoRotationChangedEventListener(null)
            videoPlayer.setVideoSizeChangedListener(null)
            videoPlayer.setEventListener(null)
            videoPlayer.ijkMediaPlayer?.setOnErrorListener(null)
            videoPlayer.release()
        }

        url = ""
    }

    private fun onVideoRotationChange(arg: Int) {
        renderView?.setVideoRotation(arg)
    }

    private fun onVideoSizeChange(width: Int, height: Int) {
        renderView?.setVideoSize(width, height)
    }

    /**
     * Codes 6 and 16 raise onVideoStart, and 602 and 603 raise onBufferingChange; any other code
     * is only logged.
     */
    private fun onVideoEvent(event: Int) {
        AppLog.debug("onVideoEvent event: $event".formatLogMessage())
        when (event) {
            6, 16 -> {
                onVideoStart?.invoke()
            }

            602, 603 -> {
                onBufferingChange?.invoke()
            }
        }
    }

    /**
     * An error pauses through the current state before the callback runs, and returning true
     * reports the error as handled.
     */
    private fun onError(p0: IMediaPlayer, p1: Int, p2: Int): Boolean {
        currentState.pause()
        onErrorCallback?.invoke()
        return true
    }

    private fun onCacheDownload(arg: String, arg1: String) {
        AppLog.debug("缓存下载完成 arg: $arg, arg1: $arg1".formatLogMessage())
    }

    /**
     * Wires this player's listeners back to the controller and sets looping, cache preload and the
     * on-demand stream type; startNewPlayback runs it before setStreamUrl and start.
     */
    private fun VideoPlayer.preparePlayer() {
        this.setVideoRotationChangedEventListener(::onVideoRotationChange)
        this.setVideoSizeChangedListener(::onVideoSizeChange)
        this.setEventListener(::onVideoEvent)
        this.setLoopPlay(true)
        this.ijkMediaPlayer.setOnErrorListener(::onError)
        this.setPlayerCachePreload(
            CacheConfig.preloadStrategy(),
            52428800
        )
        this.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD)
    }

    /**
     * The old view is unhooked before the new one gets the listener, so surface events come only
     * from the attached view.
     */
    private fun attachRenderView(newRenderView: TextureRenderView) {
        renderView?.let {
            it.setSurfaceTextureListener(null)
            it.releaseSurface()
        }
        newRenderView.setSurfaceTextureListener(surfaceListener)
        renderView = newRenderView
    }

    init {
        // Set on the VideoPlayer class rather than on a player instance, so release and stopVideo
        // do not undo it.
        VideoPlayer.setCacheDownloadInfoListener(::onCacheDownload)
    }

    /**
     * Reached through stopVideo. Every action here only logs, so nothing plays again while this is
     * the current state.
     */
    private inner class DestroyedState : BaseState() {

        override fun play(url: String?, newRenderView: TextureRenderView?) {
            AppLog.debug("action: play, state: destroy".formatLogMessage())
        }

        override fun pause() {
            AppLog.debug("action: pause, state: destroy".formatLogMessage())
        }

        override fun stop() {
            AppLog.debug("action: stop, state: destroy".formatLogMessage())
        }
    }

    private inner class PauseState : BaseState() {

        override fun play(url: String?, newRenderView: TextureRenderView?) {
            play(url, newRenderView, false)
        }

        /**
         * Resumes only when the url, the view and the flag all match. For example, when paused on
         * url a with view V, play(a, V) resumes, while play(a, V, true) or play(b, V) starts
         * afresh. A null or blank url keeps the stored one, so play(null, V) restarts url a,
         * because null never equals the stored String.
         */
        fun play(url: String?, newRenderView: TextureRenderView?, canTryResumePlay: Boolean) {
            val newState = if (url == this@PlayerController.url
                && newRenderView == renderView
                && !canTryResumePlay
            ) {
                AppLog.debug("action: resumePlay, state: pause".formatLogMessage())
                resumePlayback()
            } else {
                newRenderView?.let {
                    this@PlayerController.attachRenderView(it)
                }
                if (!url.isNullOrBlank()) {
                    this@PlayerController.url = url
                }
                AppLog.debug("action: playFromStart, state: pause".formatLogMessage())
                startNewPlayback()
            }
            // The helper's result decides the next state, which may be stopState or waitPlayState
            // rather than playState.
            currentState = newState
        }

        override fun pause() {
            AppLog.debug("action: pause, state: pause".formatLogMessage())
        }

        override fun stop() {
            AppLog.debug("action: stop, state: pause".formatLogMessage())
            // stopVideo sets destroyedState and the next line overwrites it, so after a stop from
            // pause the controller can play again.
            stopVideo()
            currentState = stopState
        }
    }

    private inner class StopState : BaseState() {

        /**
         * A blank url or a null view keeps the stored value, so play() with no arguments retries
         * the last url and view.
         */
        override fun play(url: String?, newRenderView: TextureRenderView?) {
            if (!url.isNullOrBlank()) {
                this@PlayerController.url = url
            }
            newRenderView?.let {
                this@PlayerController.attachRenderView(it)
            }
            currentState = startNewPlayback()
        }

        override fun pause() {
            AppLog.debug("action: pause, state: stop".formatLogMessage())
        }

        override fun stop() {
            AppLog.debug("action: stop, state: stop".formatLogMessage())
        }
    }

    private open inner class PlayState : BaseState() {

        /**
         * A blank url is ignored, and the same url on the same view does nothing; any other call
         * attaches the new view and restarts with the new url.
         */
        override fun play(url: String?, newRenderView: TextureRenderView?) {
            if (url.isNullOrBlank()) return
            if (url == this@PlayerController.url && renderView == newRenderView) return
            newRenderView?.let {
                this@PlayerController.attachRenderView(it)
            }
            this@PlayerController.url = url
            AppLog.debug("action: playFromStart, state: play".formatLogMessage())
            startNewPlayback()
        }

        override fun pause() {
            AppLog.debug("action: pause, state: play".formatLogMessage())
            pauseVideo()
            currentState = pauseState
        }

        override fun stop() {
            AppLog.debug("action: stop, state: play".formatLogMessage())
            // Unlike a stop from pauseState, this leaves currentState at the destroyedState that
            // stopVideo set.
            stopVideo()
        }
    }

    /**
     * Inherits pause and stop from PlayState, so pausing while waiting for a surface moves to
     * pauseState.
     */
    private inner class WaitPlayState : PlayState() {

        /**
         * The arguments are ignored, and it retries with the stored url and view; the surface
         * listener calls it once the texture becomes available.
         */
        override fun play(url: String?, renderView: TextureRenderView?) {
            currentState = startNewPlayback()
        }
    }

    private abstract inner class BaseState {
        abstract fun play(url: String? = null, newRenderView: TextureRenderView? = null)
        abstract fun pause()
        abstract fun stop()

        private fun canPlay(): Boolean = this@PlayerController.url.isNotBlank() && renderView != null

        /**
         * Returns the next state instead of setting it. It returns stopState without a url or
         * view, waitPlayState while the view is not available, and otherwise playState after
         * starting a new player. The old player's listeners are detached before release, so its
         * late events cannot reach this controller's callbacks.
         */
        protected fun startNewPlayback(): BaseState {
            if (!canPlay()) return stopState
            val renderView = renderView
            if (renderView == null || !renderView.isAvailable) {
                AppLog.debug("textureView is not available change to waitPlay".formatLogMessage())
                return this@PlayerController.waitPlayState
            }
            val currentVideoPlayer = videoPlayer
            if (currentVideoPlayer != null) {
                currentVideoPlayer.setVideoRotationChangedEventListener(null)
                currentVideoPlayer.setVideoSizeChangedListener(null)
                currentVideoPlayer.setEventListener(null)
                val ijkMediaPlayer = currentVideoPlayer.ijkMediaPlayer
                ijkMediaPlayer?.setOnErrorListener(null)
                currentVideoPlayer.release()
            }

            val context = GlobalContext.getApplication()
            val newVideoPlayer = context.createVideoPlayer()
            newVideoPlayer.preparePlayer()
            newVideoPlayer.setStreamUrl(this@PlayerController.url, false)
            newVideoPlayer.setDisplay(renderView.surface)
            newVideoPlayer.start()

            // playCache runs only when the cache manager reports caching as not enabled, using a
            // cache file name built from the url.
            val videoCacheInit = SVCacheManager.getInstance().isCacheEnabled
            if (!videoCacheInit) {
                newVideoPlayer.playCache(
                    CacheConfig.cacheFileName(this@PlayerController.url),
                    this@PlayerController.url
                )
            }
            videoPlayer = newVideoPlayer
            return playState
        }

        /**
         * Makes the same checks as startNewPlayback but continues the existing player; with no
         * player it only logs and still returns playState.
         */
        protected fun resumePlayback(): BaseState {
            if (!canPlay()) return stopState
            val renderView = renderView
            if (renderView == null || !renderView.isAvailable) {
                AppLog.debug("textureView is not available change to waitPlay".formatLogMessage())
                return this@PlayerController.waitPlayState
            }
            if (videoPlayer == null) {
                AppLog.debug("resumePlay videoPlayer is null".formatLogMessage())
            }
            videoPlayer?.resumeVideo()
            return playState
        }

        protected fun pauseVideo() {
            if (videoPlayer == null) {
                AppLog.debug("pauseVideo videoPlayer is null".formatLogMessage())
            }
            videoPlayer?.pause()
        }

        /**
         * Tears down the view and the player, clears three callbacks and sets destroyedState. The
         * pauseState caller overwrites that state afterward.
         */
        protected fun stopVideo() {
            if (videoPlayer == null) {
                AppLog.debug("stopVideo videoPlayer is null".formatLogMessage())
            }
            renderView?.let { renderView ->
                renderView.setSurfaceTextureListener(null)
                renderView.releaseSurface()
                this@PlayerController.renderView = null
            }


            videoPlayer?.let { videoPlayer ->
                videoPlayer.setVideoRotationChangedEventListener(null)
                videoPlayer.setVideoSizeChangedListener(null)
                videoPlayer.setEventListener(null)
                videoPlayer.ijkMediaPlayer?.setOnErrorListener(null)
                videoPlayer.release()
            }

            this@PlayerController.onBufferingChange = null
            this@PlayerController.onErrorCallback = null
            this@PlayerController.onVideoStart = null
            currentState = destroyedState
        }
    }
}
