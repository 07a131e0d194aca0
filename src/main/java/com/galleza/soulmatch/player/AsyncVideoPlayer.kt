/*
 * Runs TrackVideoPlayer's start, pause, stop, resume and playCache on a lazily started
 * HandlerThread: each public call posts a Message, and handleMessage makes the real player call
 * under a lock on the VideoPlayer class. An AtomicInteger state starts at 0 and, once it reaches
 * stop, never drops below it. Sends are skipped from stop onward, and handling ends at release.
 * release runs on the caller under the same lock; it empties the queue, stops if needed, detaches
 * the surface and listeners, and quits the thread.
 */
package com.galleza.soulmatch.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Surface
import com.galleza.soulmatch.AppLog
import com.wellara.tracker.TrackVideoPlayer
import com.quavatro.meelivevideo.VideoPlayer
import java.util.concurrent.atomic.AtomicInteger

class AsyncVideoPlayer(context: Context): TrackVideoPlayer(context), Handler.Callback {

    private val threadLazy = lazy {
        HandlerThread("AsyncVideoPlayer-Thread").also { it.start() }
    }

    private val stateLazy = lazy {
        AtomicInteger(0)
    }

    /**
     * Bound to the worker thread's looper, so handleMessage runs there; getting that looper waits
     * until the thread has prepared it.
     */
    private val handlerLazy = lazy {
        Handler(thread.looper, this)
    }

    val state: AtomicInteger
        get() = stateLazy.value

    val handler: Handler
        get() = handlerLazy.value

    val thread: HandlerThread
        get() = threadLazy.value

    override fun handleMessage(msg: Message?): Boolean {
        if (msg == null) {
            return false
        }
        // A check outside the lock skips locking once released; it is repeated inside because
        // release may take the lock in between. Returning true still marks the message handled.
        if (state.get() >= ACTION_STATE_RELEASE) {
            return true
        }
        synchronized(VideoPlayer::class.java) {
            if (state.get() >= ACTION_STATE_RELEASE) {
                return true
            }
            when (msg.what) {
                ACTION_START -> {
                    // Once stopped, start and pause do nothing, so state stays at stop.
                    if (state.get() < ACTION_STATE_STOP) {
                        super.start()
                        state.set(ACTION_STATE_START)
                    }
                }
                ACTION_PAUSE -> {
                    if (state.get() < ACTION_STATE_STOP) {
                        ijkMediaPlayer?.pause()
                        state.set(ACTION_STATE_PAUSE)
                    }
                }
                ACTION_STOP -> {
                    // Stop is attempted only once and only with a player, and its errors are
                    // ignored. State becomes stop either way, which also blocks all later sends.
                    if (state.get() < ACTION_STATE_STOP && ijkMediaPlayer != null) {
                        try {
                            super.stop()
                        } catch (e: Exception) {
                        }
                    }
                    state.set(ACTION_STATE_STOP)
                }
                ACTION_RESUME -> {
                    // Resume is not gated by the stop state, only by release.
                    ijkMediaPlayer?.start()
                }
                ACTION_PLAY_CACHE -> {
                    // Keys match the Bundle built in playCache; a blank or missing value skips
                    // playback.
                    val vid = msg.data.getString("key_vid")
                    val path = msg.data.getString("key_path")
                    if (!vid.isNullOrBlank() && !path.isNullOrBlank()) {
                        super.playCache(vid, path)
                    }
                }
                else -> {
                }
            }
            Unit
        }
        return true
    }

    override fun start() {
        sendWhat(ACTION_START)
    }
    
    override fun playCache(vid: String?, path: String?) {
        val message = Message.obtain(handler, ACTION_PLAY_CACHE)
        val bundle = Bundle()
        bundle.putString("key_vid", vid)
        bundle.putString("key_path", path)
        message.data = bundle
        // While an earlier play-cache message is still pending, this one is dropped with its vid
        // and path, so the earlier request wins.
        sendIfNoMessage(message)
    }

    fun resume() {
        sendWhat(ACTION_RESUME)
    }

    override fun pause() {
        sendWhat(ACTION_PAUSE)
    }

    override fun stop() {
        sendWhat(ACTION_STOP)
    }

    // Releases synchronously on the calling thread and shuts down the worker thread
    override fun release() {
        synchronized(VideoPlayer::class.java) {
            if (state.get() >= ACTION_STATE_RELEASE) {
                return
            }
            // Pending messages are removed first, so none is handled after the teardown.
            handler.removeCallbacksAndMessages(null)
            if (state.get() < ACTION_STATE_STOP) {
                if (ijkMediaPlayer != null) {
                    try {
                        super.stop()
                    } catch (e: Exception) {
                    }
                }
                state.set(ACTION_STATE_STOP)
            }
            super.setDisplay(null as Surface?)
            state.set(ACTION_STATE_RELEASE)
            // Held before super.release so the listeners are cleared on that same instance
            // afterwards.
            val player = ijkMediaPlayer
            try {
                super.release()
            } catch (e: Exception) {
            }
            player?.setOnInkeMessageListener(null)
            player?.setOnErrorListener(null)
            player?.setOnCompletionListener(null)
            player?.setOnNativeInvokeListener(null)
            player?.setOnMediaCodecSelectListener(null)
            thread.quitSafely()
        }
    }

    private fun sendWhat(what: Int, front: Boolean = false) {
        val message = Message.obtain(handler, what)
        sendIfNoMessage(message, front)
    }

    private fun sendIfNoMessage(message: Message, front: Boolean = false) {
        // HandlerThread reports -1 as its id when its loop is not running, so nothing is posted
        // then.
        if (thread.threadId <= 0) {
            return
        }
        if (state.get() >= ACTION_STATE_STOP) {
            return
        }
        try {
            // At most one message per what is queued. A duplicate is dropped unless front is set;
            // then the queued one is replaced and the new one goes first.
            if (!handler.hasMessages(message.what)) {
                if (front) {
                    handler.sendMessageAtFrontOfQueue(message)
                } else {
                    handler.sendMessage(message)
                }
            } else if (front) {
                handler.removeMessages(message.what)
                handler.sendMessageAtFrontOfQueue(message)
            }
        } catch (e: Exception) {
            AppLog.debug("AsyncVideoPlayer.sendIfNoMessage():" + e.message)
        }
    }

    companion object {
        /**
         * States are ordered so that >= means at or past a stage; 0 is the state before any start.
         */
        private const val ACTION_STATE_START = 1
        private const val ACTION_STATE_PAUSE = 2
        private const val ACTION_STATE_STOP = 3
        private const val ACTION_STATE_RELEASE = 4

        private const val ACTION_START = 1
        private const val ACTION_PLAY_CACHE = 2
        private const val ACTION_PAUSE = 3
        private const val ACTION_STOP = 4
        private const val ACTION_RESUME = 6

        @JvmStatic
        fun create(context: Context): AsyncVideoPlayer {
            return AsyncVideoPlayer(context)
        }
    }

}
