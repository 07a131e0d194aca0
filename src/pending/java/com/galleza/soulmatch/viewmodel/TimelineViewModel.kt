package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.ErrorCallback
import com.galleza.soulmatch.PostApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.launchRequest

class TimelineViewModel : BaseViewModel() {
    var nextFollowVersion: Long = 0L

    fun loadRecommendData(loadCallback: (List<TimelinePost>) -> Unit) {
        launchRequest(PostApi::class.java, api = {
            it.getRecommendPosts()
        }, errshow = ErrorCallback {
            // The result arrives through the error callback. Null result or data still calls back,
            // with an empty list.
            it?.data?.let { apiPostList ->
                apiPostList.list.forEach { post -> post.hideFamily = apiPostList.hideFamily }
                loadCallback(apiPostList.list)
            }
                ?: kotlin.run {
                    loadCallback(emptyList())
                }
        })
    }

    fun loadFollowData(versionId: Long, loadCallback: (ApiResult<ApiPostList>) -> Unit) {
        launchRequest(PostApi::class.java, api = {
            it.getFollowersFeed(versionId)
        }, errshow = ErrorCallback {
            // Unlike the recommend feed, the callback is skipped when result or data is null.
            it?.let { result ->
                result.data?.let { apiPostList ->
                    apiPostList.list.forEach {
                        it.hideFamily = apiPostList.hideFamily
                    }
                    loadCallback(result)
                }
            }
            // Without a new version id the previous one is kept, so paging never drops back to 0.
            nextFollowVersion = it?.data?.nextVersionId ?: nextFollowVersion
        })
    }
}
