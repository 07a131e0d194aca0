package com.galleza.soulmatch.user.charge

import com.galleza.soulmatch.AppLogger

import rx.functions.Action1

/**
 * Logs at debug level only; a null throwable logs the message "null".
 */
internal object ChargeErrorLogger : Action1<Throwable> {
    fun logError(e: Throwable?) {
        AppLogger.debug("something error, msg = ${e?.message}")
    }

    override fun call(o: Throwable?) {
        logError(o)
    }
}
