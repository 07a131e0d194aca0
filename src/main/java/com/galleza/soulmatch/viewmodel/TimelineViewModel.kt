package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ApiResult
import com.galleza.soulmatch.PostApi
import com.galleza.soulmatch.SceneBehaviorReporter
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.launchRequest

class TimelineViewModel : BaseViewModel() {
    var nextFollowVersion: Long = 0L

    fun loadRecommendData(loadCallback: (List<TimelinePost>) -> Unit) {
        // Success, failure and error all arrive through onResult, an error as null. Null result or
        // data still calls back, with an empty list.
        val onResult: (ApiResult<ApiPostList>?) -> Unit = {
            it?.data?.let { apiPostList ->
                apiPostList.list.forEach { post -> post.hideFamily = apiPostList.hideFamily }
                loadCallback(apiPostList.list)
            }
                ?: kotlin.run {
                    loadCallback(emptyList())
                }
        }
        launchRequest(PostApi::class.java, {
            it.apiPostRecommend()
        }, onResult, onResult, { onResult(null) })
    }

    fun loadFollowData(versionId: Long, loadCallback: (ApiResult<ApiPostList>) -> Unit) {
        // Success, failure and error all arrive through onResult, an error as null.
        val onResult: (ApiResult<ApiPostList>?) -> Unit = {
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
        }
        launchRequest(PostApi::class.java, {
            it.followersFeed(versionId)
        }, onResult, onResult, { onResult(null) })
    }

    /**
     * The posts of each tab: 0 recommended, 1 followed.
     */
    val posts = arrayOf(SettableLiveData<List<TimelinePost>>(), SettableLiveData<List<TimelinePost>>())

    /**
     * Loads the first page of a tab again. onSuccess gets whether the page is empty; onFailure
     * runs when the request failed or brought no data.
     */
    fun refresh(position: Int, onSuccess: (Boolean) -> Unit, onFailure: () -> Unit) {
        val onResult: (ApiResult<ApiPostList>?) -> Unit = { result ->
            val apiPostList = result?.data
            if (result == null || !result.isSuccess || apiPostList == null) {
                onFailure()
            } else {
                apiPostList.list.forEach { it.hideFamily = apiPostList.hideFamily }
                if (position == 1) nextFollowVersion = apiPostList.nextVersionId
                posts[position].value = apiPostList.list
                onSuccess(apiPostList.list.isEmpty())
            }
        }
        if (position == 0) {
            // A refresh starts a new recommendation session, so the feed starts from the top.
            SceneBehaviorReporter.touchScene("momentsRec", true)
            launchRequest(PostApi::class.java, { it.apiPostRecommend() }, onResult, onResult, { onResult(null) })
        } else {
            launchRequest(PostApi::class.java, { it.followersFeed(0L) }, onResult, onResult, { onResult(null) })
        }
    }
}
