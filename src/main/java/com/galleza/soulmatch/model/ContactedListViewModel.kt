/*
 * Pages through the user's intimacy contact list and gathers the rows in contactedListWrap. It can
 * also delete a contact. refresh runs from init and resets to page 0, replacing the rows. loadMore
 * advances currentPage and appends. Every outcome writes to the same LiveData, so observers read
 * errorCode to tell success from failure.
 */
package com.galleza.soulmatch.model

import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.ToastHelper
import com.galleza.soulmatch.UserContactIntimacyWrap
import com.galleza.soulmatch.UserIntimacyApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.ApiBlockUserExtraParam
import com.galleza.soulmatch.launchRequest

class ContactedListViewModel : BaseViewModel() {
    private var currentPage = 0
    /**
     * This starts as an empty list so the first page can copy and extend it. With a null value,
     * the success path would build nothing and skip the update.
     */
    val contactedListWrap = SettableLiveData<UserContactIntimacyWrap>().apply {
        value = UserContactIntimacyWrap(ArrayList(), false, 0)
    }

    init {
        refresh()
    }

    private fun getPageData(page: Int, isRefresh: Boolean, isLoadMore: Boolean) {
        // Callbacks in order: success, API error, system error (a failed call that returned no data)
        launchRequest(
            UserIntimacyApi::class.java,
            { getIntimacyContactList(page) },
            { result ->
                result.data?.list?.let { newList ->
                    val list =
                        contactedListWrap.value?.list?.toMutableList()
                            ?.apply {
                                // A refresh drops the old rows first, while load-more keeps them.
                                // For example, 20 rows plus a page of 10 gives 30.
                                if (isRefresh) clear()
                                addAll(newList)
                            }
                    // hasMore is an Int flag, and only 1 counts as more pages.
                    contactedListWrap.value = list?.let { UserContactIntimacyWrap(list, (result.data?.hasMore == 1), result.errorCode) }
                }
            },
            { err ->
                contactedListWrap.value?.errorCode = err.errorCode
                // Sets errorCode on the current object and reposts it, so the rows already loaded
                // stay visible.
                contactedListWrap.postValue(contactedListWrap.value)
            },
            {
                contactedListWrap.value?.errorCode = -1
                contactedListWrap.postValue(contactedListWrap.value)
            }
        )
    }

    fun loadMore() {
        currentPage += 1
        getPageData(currentPage, isRefresh = false, isLoadMore = true)
    }

    fun refresh() {
        currentPage = 0
        getPageData(currentPage, isRefresh = true, isLoadMore = false)
    }

    fun blockUser(uid: Int, success: (() -> Unit)? = null) {
        val param = ApiBlockUserExtraParam(uid)
        launchRequest(
            UserIntimacyApi::class.java,
            { deleteIntimacyContact(param) },
            { success?.invoke() },
            {
                ToastHelper.showDelayed(it.errorMsg.takeIf { msg -> !msg.isNullOrBlank() } ?: "请稍后再试")
            },
            {
                // A failure that returned no data has no server message, so the generic prompt
                // shows.
                ToastHelper.showDelayed("请稍后再试")
            }
        )
    }
}
