package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.galleza.soulmatch.linkedme.model.ReportResult
import com.galleza.soulmatch.linkedme.model.ReportShareParam

import rx.Observable

object ShareReporter {
    /**
     * shareWay is sent as 1 for true and 0 for false. The response is parsed as ReportResult and
     * wrapped in ApiResult.
     */
    fun reportShare(
            shareId: String,
            link: String,
            h5Url: String,
            channel: String,
            feature: String,
            shareWay: Boolean,
            type: String
    ): Observable<ApiResult<ReportResult>> = HttpSender.post(ReportShareParam(
            shareId,
            link,
            h5Url,
            channel,
            feature,
            if (shareWay) 1 else 0,
            type
    ), ApiResult(ReportResult::class.java), null, 0.toByte())
}
