/*
 * Success handler for the background performance setup; it logs a fixed line and ignores the
 * Boolean.
 */
package com.galleza.soulmatch

import rx.functions.Action1

object InitSuccessAction : Action1<Boolean> {
    override fun call(t: Boolean?) {
        logInitSuccess(t)
    }

    fun logInitSuccess(success: Boolean?) {
        AppLog.infoDefault("PerformanceComponent, init success")
    }
}
