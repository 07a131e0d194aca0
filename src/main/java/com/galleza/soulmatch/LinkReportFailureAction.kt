/*
 * Rx error callback for share reporting: it logs the full stack trace of the failure.
 */
package com.galleza.soulmatch

import android.util.Log
import rx.functions.Action1

object LinkReportFailureAction : Action1<Throwable> {
    override fun call(error: Throwable?) {
        onReportFailed(error)
    }

    fun onReportFailed(error: Throwable?) {
        AppLog.errorWithTag("LinkedMEProcessor report failed [msg:%s]", Log.getStackTraceString(error))
    }
}
