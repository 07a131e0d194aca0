/*
 * Loads nearby recommended users for the discover fragment. The token passed to call drives a
 * RecommendApi request through launchRequestForFragment, and the users that come back are filtered
 * by gender before being handed to the fragment. Users without a token get a generated
 * recommendation id, and a load-more page is cached in the background. Each outcome ends with
 * onDataArrival and isLoadPending, so a failed request still refreshes the fragment with its
 * current items.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.formatLogMessage

import com.galleza.soulmatch.launchRequestForFragment
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.MiddleGroundComponent
import com.galleza.soulmatch.RecommendApi
import com.galleza.soulmatch.UserManager
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.toJsonString
import com.galleza.soulmatch.model.ApiUserRecommendBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.functions.Action1

/**
 * 加载附近的人：请求推荐接口，按性别过滤后交给 fragment 展示
 */
internal class NearbyLoadCallback<T>(val fragment: DiscoverNearByFragment, val gender: Int, val loadMore: Boolean) : Action1<T> {

    override fun call(arg: T) {
        // The argument must be the String token; any other type fails the cast with a
        // ClassCastException.
        loadUsers(arg as String)
    }

    fun loadUsers(ydToken: String) {
        fragment.launchRequestForFragment<RecommendApi, ApiUserRecommendBean>(
            RecommendApi::class.java,
            // 只有 0、1 按具体性别请求，其余按不限 (-1) 请求
            { apiUserRecommendV2(when (gender) { 0 -> 0; 1 -> 1; else -> -1 }, ydToken = ydToken) },
            { result ->
                AppLog.debug(formatLogMessage("nearby from net:" + result.data?.users?.size))
                val users = result.data?.users
                val nearByList = if (users != null) {
                    // Gender -1 keeps every user and other values keep exact matches, so gender 2
                    // requests -1 but keeps only users whose gender is 2.
                    val filtered = users.filter { gender == -1 || it.gender == gender }
                    // Generated ids count from startPos: with loadMore false and 20 adapter items,
                    // the third filtered user gets index 22.
                    val startPos = if (loadMore) 0 else fragment.adapter.itemCount
                    filtered.forEachIndexed { index, userRecommendBean ->
                        if (userRecommendBean.token.isNullOrBlank()) {
                            userRecommendBean.token = MiddleGroundComponent.buildRecId("discNear", (startPos + index).toString())
                            userRecommendBean.expr = ""
                        }
                    }
                    filtered
                } else {
                    // A missing user list falls back to the items already shown.
                    fragment.adapter.items
                }
                AppLog.debug(formatLogMessage("nearby from filter net:" + fragment.adapter.itemCount))
                fragment.onDataArrival(nearByList, loadMore)
                // isLoadPending becomes true on the success, error and null-result paths alike.
                fragment.isLoadPending = true
                AppLog.debug(formatLogMessage("nearby from arrival:" + fragment.isLoadPending))
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // Only a non-empty load-more page is cached, under a key such as 42_1 for uid
                    // 42 and gender 1.
                    if (loadMore && nearByList.isNotEmpty()) {
                        fragment.discoverCache.putValue(UserManager.getInstance().loginUid.toString() + "_" + gender, false, nearByList.toJsonString())
                    }
                }
            },
            {
                fragment.onDataArrival(fragment.adapter.items, loadMore)
                fragment.isLoadPending = true
            },
            {
                fragment.onDataArrival(fragment.adapter.items, loadMore)
                fragment.isLoadPending = true
            }
        )
    }

}
