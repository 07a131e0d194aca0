package com.galleza.soulmatch

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import org.cocos2dx.lib.SpineHeadEntity

/**
 * Stand-in for the host of the cocos2d-x spine player (the engine is served by no registry). It
 * draws nothing: a loaded bundle counts as played at once, so the listener hears that it is
 * complete (on the main thread) and whoever queues gifts moves on to the next.
 */
class SpineHost(context: Context, parent: ViewGroup, screenHeight: Int) {
    private val handler = Handler(Looper.getMainLooper())
    private var completeListener: ((String) -> Unit)? = null
    private var exited = false

    fun setCompleteListener(listener: ((String) -> Unit)?) {
        completeListener = listener
    }

    fun loadBundle(bundlePath: String, heads: List<SpineHeadEntity>?) {
        if (exited) return
        handler.post { if (!exited) completeListener?.invoke(bundlePath) }
    }

    fun pause() {
        handler.removeCallbacksAndMessages(null)
    }

    fun doExitView() {
        exited = true
        handler.removeCallbacksAndMessages(null)
    }

    fun destroy() {
        doExitView()
    }
}
