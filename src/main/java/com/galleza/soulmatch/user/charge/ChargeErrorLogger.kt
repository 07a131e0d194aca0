/*
 * Writes a throwable's message to the debug log, either directly or as an RxJava error action
 * through call.
 */
package com.galleza.soulmatch.user.charge

import com.galleza.soulmatch.AppLog
import rx.functions.Action1

internal object ChargeErrorLogger : Action1<Throwable> {
    fun logError(e: Throwable?) {
        AppLog.debug("something error, msg = ${e?.message}")
    }

    override fun call(o: Throwable?) {
        logError(o)
    }
}
