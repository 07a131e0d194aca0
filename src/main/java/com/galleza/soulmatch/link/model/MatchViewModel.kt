/*
 * Loads pages of match data for one of two lists and publishes each page through matchInfoList.
 * Callers choose the list by passing type 1 or 2 to loadMatchData. The shared page counter and
 * currentType track which list and page were last loaded, so repeated calls with one type walk
 * forward.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.MatchApi
import com.galleza.soulmatch.SettableLiveData
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.launchRequest

class MatchViewModel : BaseViewModel() {
    val matchInfoList = SettableLiveData<MatchInfoBean?>()

    /**
     * Set only on success, so it names the list that the last published page came from.
     */
    var currentType = 1

    private var page = 0

    private val pagerNum = 20

    fun loadMatchData(type: Int) {
        // Switching list restarts at page 0. For example, after two successful type-1 loads page
        // is 2, and a type-2 call resets it to 0. Other types match no branch and do nothing.
        if ((type == 1 || type == 2) && type != currentType) page = 0
        when (type) {
            1 -> launchRequest(MatchApi::class.java, {
                // page advances only inside onSuccess, so the next call asks for the following page of
                // pagerNum items.
                listActiveUsers(page, pagerNum)
            }, onSuccess = {
                currentType = 1
                matchInfoList.postValue(it.data)
                page += 1
            })
            2 -> launchRequest(MatchApi::class.java, {
                listVideoMatchHistory(page, pagerNum)
            }, onSuccess = {
                currentType = 2
                matchInfoList.postValue(it.data)
                page += 1
            })
        }
    }
}
