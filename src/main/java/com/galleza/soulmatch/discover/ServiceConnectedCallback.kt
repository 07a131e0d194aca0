/*
 * Acts as an Rx callback that takes a token and requests recommended users for one gender. On
 * success, the returned users are filtered by the constructor's gender. Users that have no token
 * get a generated one. The list then goes to the fragment. A refreshed, non-empty list is also
 * saved to prefs on the IO dispatcher under the "loginUid_gender" key that loadRecommendCache
 * reads. On failure or error, the adapter's current items are passed back instead. Each of these
 * outcomes sets firstLoad.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.MiddleGroundComponent
import com.galleza.soulmatch.RecommendApi
import com.galleza.soulmatch.UserManager
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.launchRequestForFragment
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.toJsonString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.functions.Action1

internal class ServiceConnectedCallback(
    private val fragment: DiscoverRecommendFragment,
    private val gender: Int,
    private val refresh: Boolean
) : Action1<String?> {
    override fun call(ydToken: String?) {
        requestRecommendations(ydToken)
    }

    fun requestRecommendations(ydToken: String?) {
        fragment.launchRequestForFragment(
            service = RecommendApi::class.java,
            request = {
                apiUserRecommend(
                    gender = when (gender) {
                        // Any gender other than 0 or 1 is sent to the server as -1.
                        0 -> 0
                        1 -> 1
                        else -> -1
                    },
                    ydToken = ydToken!!,
                )
            },
            onSuccess = {
                val apiData = it.data
                AppLog.infoDefault("recommend from net:${apiData?.users?.size}".formatLogMessage())
                val list = apiData?.users?.filter {
                    // The filter uses the constructor's gender, not the mapped one. With -1 every
                    // user passes, and with 1 only users of gender 1 are kept. A gender of 2 is
                    // requested as -1 but keeps only users of gender 2.
                    gender == -1 || it.gender == gender
                }?.mapIndexed { index, bean ->
                    if (bean.token.isNullOrBlank()) {
                        // The numeric part is the index alone on refresh. Otherwise it is the
                        // adapter's item count plus the index. For example, with 10 items loaded,
                        // the third new user gets "12".
                        bean.token = MiddleGroundComponent.buildRecId(
                            "discRec",
                            "${(if (refresh) 0 else fragment.adapter.itemCount) + index}"
                        )
                        bean.expr = ""
                    }
                    bean
                } ?: fragment.adapter.items
                AppLog.infoDefault("recommend from filter net:${fragment.adapter.itemCount}".formatLogMessage())
                fragment.onDataArrival(list, refresh)
                fragment.firstLoad = true
                AppLog.infoDefault("recommend from arrival:${fragment.firstLoad}".formatLogMessage())
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    if (refresh && list.isNotEmpty()) {
                        // Stores the refreshed list under the user's key for later cache loads
                        fragment.prefs.putValue(
                            "${UserManager.ins().loginUid}_$gender", false, list.toJsonString()
                        )
                    }
                }
            },
            onFailure = {
                fragment.onDataArrival(fragment.adapter.items, refresh)
                fragment.firstLoad = true
            },
            onError = {
                // A request that threw is handled like a failure: the current items are shown
                // again and firstLoad is set.
                fragment.onDataArrival(fragment.adapter.items, refresh)
                fragment.firstLoad = true
            }
        )
    }
}
