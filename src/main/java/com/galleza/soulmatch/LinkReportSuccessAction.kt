/*
 * Rx success callback for share reporting. It logs true only when the result is successful and
 * carries non-null data.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.linkedme.model.ReportResult
import rx.functions.Action1

object LinkReportSuccessAction : Action1<ApiResult<ReportResult>> {
    override fun call(response: ApiResult<ReportResult>?) {
        onReportResult(response)
    }

    fun onReportResult(results: ApiResult<ReportResult>?) {
        AppLog.infoDefault("LinkedMEProcessor report [result:" + (results?.isSuccess == true && results.data != null) + "]")
    }
}
