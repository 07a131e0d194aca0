/*
 * Error callback for a voice card position update that logs the throwable along with the submitted
 * positions serialized to JSON.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.http.PosListData
import com.galleza.soulmatch.toJsonString
import rx.functions.Action1

internal class ChangePosErrorHandler(private val list: List<PosListData>) : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        // Logs the failed positions together with the error.
        AppLog.errorWithThrowable(throwable, "Change voice pos error. %s", list.toJsonString())
    }

}
