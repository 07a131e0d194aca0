/*
 * Error handler for the background performance setup; it logs the failure's message, or null.
 */
package com.galleza.soulmatch

import rx.functions.Action1

object InitErrorAction : Action1<Throwable?> {
    override fun call(t: Throwable?) {
        logInitError(t)
    }

    fun logInitError(error: Throwable?) {
        AppLog.infoDefault("PerformanceComponent, init error, msg = ${error?.message}")
    }
}
