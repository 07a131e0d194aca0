package com.galleza.soulmatch

/**
 * Forwards each handleMessage call to callback, discarding its result.
 */
internal class ViewStateCallbackAdapter(private val callback: (state: ViewStateHolder) -> Any) :
        TrackLiveBeautyPara {
    override fun handleMessage(state: ViewStateHolder) {
        callback(state)
    }
}
