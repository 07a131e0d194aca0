package com.galleza.soulmatch

/**
 * The login screens' tracking hand-off: each call is one login tracking event, sent by the app
 * (see [HandlerSupplier], which forwards each to a [LoginTracker] event).
 */
interface LoginTrackCallback {
    /** The login result of a platform: new user or not (code), error code (subCode) and message. */
    fun trackEvent(platform: String, code: Int, subCode: Int, msg: String?, from: String)

    /** A third-party authorisation result of a platform. */
    fun reportError(platform: String, code: Int, msg: String?, from: String)

    /** The phone code step's result, its error code given as a string. */
    fun trackPageView(status: String, msg: String?, from: String)

    /** The login window opened: where from (get) and the entrance. */
    fun setUserProperty(get: String, from: String)

    /** A click on a platform's login button. */
    fun trackScreen(platform: String)
}
