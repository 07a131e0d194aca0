/*
 * Forwards tracking calls to one optional TrackListener and replaces null arguments with defaults:
 * an empty string for text and 0 for numbers. The exception is reportTriple, whose event defaults
 * to "0". While no listener is set, every call is dropped.
 */
package com.galleza.soulmatch

object TrackReporter {
    /**
     * Kept in a singleton, so it stays until setListener replaces it or clears it with null.
     */
    private var listener: TrackListener? = null

    fun setListener(listener: TrackListener?) {
        this.listener = listener
    }

    fun reportMetrics(event: String?, params: Int?, eventValue: Int?, paramsValue: String?, eventValueValue: String?) {
        listener?.trackEvent(event ?: "", params?:0
                , eventValue ?: 0, paramsValue ?: "", eventValueValue ?: "")
    }


    fun reportEvent(event: String?, properties: Int?, eventValue: String?, propertiesValue: String?) {
        listener?.reportError(event ?: "", properties ?: 0, eventValue ?: "", propertiesValue ?: "")
    }

    fun reportTriple(event: String?, params: String?, paramsValue: String?) {
        listener?.trackPageView(event ?: "0", params ?: "", paramsValue ?: "")
    }


    fun reportKeyValue(key: String?, value: String?) {
        listener?.setUserProperty(key ?: "", value ?: "")
    }

    fun reportPlatform(platform: String) {
        listener?.trackScreen(platform)
    }
}
