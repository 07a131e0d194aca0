package com.galleza.soulmatch

/**
 * Whether a download should first check that the download service can serve it: only while the
 * device has no usable network.
 */
object NetworkStateService {
    fun shouldCheckNetwork(): Boolean = !NetUtils.isNetworkAvailable(GlobalContext.getAppContext())
}
