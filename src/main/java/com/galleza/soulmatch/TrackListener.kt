package com.galleza.soulmatch

/**
 * Receives what [TrackReporter] reports; TrackReporter turns null arguments into "" or 0 first.
 */
interface TrackListener {
    fun trackEvent(event: String, params: Int, eventValue: Int, paramsValue: String, eventValueValue: String)

    fun reportError(event: String, properties: Int, eventValue: String, propertiesValue: String)

    fun trackPageView(event: String, params: String, paramsValue: String)

    fun setUserProperty(key: String, value: String)

    fun trackScreen(platform: String)
}
