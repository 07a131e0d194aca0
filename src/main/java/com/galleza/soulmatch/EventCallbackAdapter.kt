package com.galleza.soulmatch

/**
 * Forwards every handleMessage to the lambda, passing a null holder through as is.
 */
class EventCallbackAdapter(private val callback: (ViewStateHolder?) -> Unit) :
    TrackLiveBeautyPara {
    override fun handleMessage(o: ViewStateHolder?) {
        callback(o)
    }
}
