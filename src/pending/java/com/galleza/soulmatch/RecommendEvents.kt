/*
 * Sends a post-recommend chat event report and returns the reply as LiveData.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.galleza.soulmatch.networkretrofit.PostTeaseClickData
import com.galleza.soulmatch.networkretrofit.ReportEventParam

object RecommendEvents {

    @JvmStatic
    fun loadPostRecommend(param: ReportEventParam): LiveData<PendingResult<*>> {
        val result = SettableLiveData<PendingResult<*>>()
        // The reply is posted from the success callback. On error, IgnoreExceptionAction swallows
        // the exception, so the LiveData never receives a value.
        launchRequest(EventReportService::class.java,
            ret = { reportEvent(param) },
            onSuccess = {
                result.postValue(it)
            },
            onError = IgnoreExceptionAction
        )
        return result
    }

    @JvmStatic
    fun createRecommendParam(id: String): ReportEventParam {
        return ReportEventParam("ev_chat", "post_recommend",
            PostTeaseClickData(id))
    }
}
