package com.galleza.soulmatch

import android.app.Application
import okhttp3.Interceptor

/**
 * Stand-in for the DoKit debug-tool SDK (com.didichuxing.doraemonkit, not served by any
 * registry) behind the calls DebugToolComponent makes: the SDK is absent, so it never starts,
 * its panel cannot be switched on, and it offers no network interceptors.
 */
object DokitHelper {
    @JvmStatic
    fun init2(application: Application, showFloatIcon: Boolean): Boolean = false

    @JvmStatic
    fun forceState2(enabled: Boolean): Boolean = false

    @JvmStatic
    fun getInterceptor(): Interceptor? = null

    @JvmStatic
    fun getNetworkInterceptor(): Interceptor? = null
}
