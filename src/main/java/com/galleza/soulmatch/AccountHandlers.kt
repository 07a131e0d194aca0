package com.galleza.soulmatch

/**
 * What the app hands the login screens through [ServiceRegistry]: the handler of the steps after
 * login (the page after login, web pages, a banned account, a risk check) and the tracking calls.
 */
class AccountHandlers(
    @JvmField val eventHandler: LoginCallback,
    @JvmField val trackCallback: LoginTrackCallback
)
