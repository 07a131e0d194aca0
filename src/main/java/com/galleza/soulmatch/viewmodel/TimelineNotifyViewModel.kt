/*
 * Pages through timeline notices. Each loadData call sends nextPageId, then stores the server's
 * next cursor and hasMore and posts that page. On failure or error it posts an empty list and sets
 * netWorkError to tell the two apart.
 */
package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.PostApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.launchRequest

class TimelineNotifyViewModel : BaseViewModel() {
    val notifyList = SettableLiveData<List<TimelineNotifyBean>>()
    val netWorkError = SettableLiveData<Boolean>()

    // 分页数据.
    var nextPageId = 0
    /**
     * Set only by a successful response and false until the first page arrives.
     */
    var hasMore = false

    fun refresh() {
        // Cursor 0 asks for the first page, and that page then replaces whatever notifyList held.
        nextPageId = 0
        loadData()
    }

    fun loadData() {
        launchRequest(PostApi::class.java, request = {
            it.noticeList(nextPageId)
        }, onSuccess = {
            nextPageId = it.data?.nextSeqId ?: 0
            hasMore = it.data?.hasMore() ?: false
            notifyList.postValue(it.data?.msgs ?: emptyList())
        }, onFailure = {
            // The server answered with an error: not a network error.
            notifyList.postValue(emptyList())
            netWorkError.postValue(false)
        }, onError = {
            // No answer came back: the error flag is set.
            notifyList.postValue(emptyList())
            netWorkError.postValue(true)
        })
    }
}
