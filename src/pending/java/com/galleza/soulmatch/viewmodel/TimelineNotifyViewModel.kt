package com.galleza.soulmatch.viewmodel

import com.galleza.soulmatch.ErrorCallback
import com.galleza.soulmatch.PostApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.getIntrinsicWidth
import com.galleza.soulmatch.launchRequest

class TimelineNotifyViewModel : BaseViewModel() {
    val notifyList = getIntrinsicWidth<List<TimelineNotifyBean>>()
    val netWorkError = getIntrinsicWidth<Boolean>()

    // 分页数据.
    var nextPageId = 0
    var hasMore = false

    fun refresh() {
        // Page id 0 requests the first page again.
        nextPageId = 0
        loadData()
    }

    fun loadData() {
        launchRequest(PostApi::class.java, api = {
            it.getNoticeList(nextPageId)
        }, successBlock = {
            nextPageId = it.data?.nextSeqId ?: 0
            hasMore = it.data?.hasMore() ?: false
            notifyList.postValue(it.data?.msgs ?: emptyList())
        }, errorBlock = {
            notifyList.postValue(emptyList())
        }, errshow = ErrorCallback {
            // The error flag is true only when the callback receives null.
            netWorkError.postValue(it == null)
        })
    }
}
