package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.HttpSender

import com.galleza.soulmatch.discover.SearchUserItem
import com.galleza.soulmatch.discover.SearchUserWithUidParam
import com.galleza.soulmatch.discover.SearchUserWithUidResponse
import com.galleza.soulmatch.discover.SimpleUser
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.quavatro.ingkee.network.http.response.HttpResult

/**
 * 通过 uid 搜索用户
 */
fun searchUserByUid(uid: String): SettableLiveData<SimpleUser> {
    val result = SettableLiveData<SimpleUser>()
    HttpSender.get(
        SearchUserWithUidParam().apply { keyword = uid },
        HttpResult<SearchUserWithUidResponse>(SearchUserWithUidResponse::class.java),
        null,
        0.toByte()
    ).doOnNext {
        // A failed request, a missing result and an empty match all post null, so observers must
        // treat null as not found.
        val found = it.data
        if (!it.isSuccess ||
            found == null ||
            found.users.isEmpty()
        ) {
            result.postValue(null)
        } else {
            // Only the first match is used.
            val simpleUser = (found.users[0] as SearchUserItem).user
            result.postValue(simpleUser)
        }
    }.subscribe(DefaultSubscriber("search user error.$uid"))
    // Returned before the request finishes. The value arrives later through postValue.
    return result
}
