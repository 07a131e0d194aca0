/*
 * Wraps two user-search HTTP calls so callers get a SettableLiveData that is filled when the
 * response arrives. searchUsers turns one page of keyword results into UserModel entries with
 * paging flags. searchUserByUid posts the first match's SimpleUser. Both post null when the
 * response is unsuccessful or carries no data.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.network.http.response.HttpResult

import com.galleza.soulmatch.search.SearchResult
import com.galleza.soulmatch.search.SearchUser
import com.galleza.soulmatch.search.SearchUserResponse
import com.galleza.soulmatch.search.SearchUserParam
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.galleza.soulmatch.discover.SearchUserItem
import com.galleza.soulmatch.discover.SearchUserWithUidParam
import com.galleza.soulmatch.discover.SearchUserWithUidResponse
import com.galleza.soulmatch.discover.SimpleUser

fun searchUsers(
    word: String,
    start: Int = 0,
    count: Int = 50
): SettableLiveData<SearchResult> {
    val liveData = SettableLiveData<SearchResult>()
    val param = SearchUserParam().apply {
        this.keyword = word
        // Only the request is clamped to 0; the raw start is still used below for hasMore and
        // firstPage.
        this.start = if (start < 0) 0 else start
        this.count = count
    }
    HttpSender.get(
        param,
        HttpResult(SearchUserResponse::class.java),
        null,
        0.toByte()
    )
        .filter {
            // Unsuccessful or data-less responses post null and stop here, so doOnNext only sees
            // non-null data.
            if (it.isSuccess && it.data != null) {
                true
            } else {
                liveData.postValue(null)
                false
            }
        }
        .doOnNext {
            val data = it.data
            val users = data.users.orEmpty().map {
                it.user.toModel()
            }
            // Example: start 50, 30 users returned and total 100 gives 100 > 80, so more pages
            // remain.
            val hasMore = data.total > start + users.size
            val firstPage = start <= 0
            liveData.postValue(SearchResult(users, firstPage, hasMore, word))
        }
        .subscribe(DefaultSubscriber("search user error.$word, $start, $count"))
    return liveData
}

/**
 * Copies just six profile fields; every other UserModel field keeps its default.
 */
fun SearchUser.toModel(): UserModel {
    return UserModel().also {
        it.id = id
        it.nick = nick
        it.portrait = portrait
        it.gender = gender
        it.birth = birth
        it.description = description
    }
}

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
        val found = it.data
        // An empty user list is treated the same as a failed request.
        if (!it.isSuccess ||
            found == null ||
            found.users.isEmpty()
        ) {
            result.postValue(null)
        } else {
            // Only the first match is used, and it is cast to SearchUserItem to reach its user.
            val simpleUser = (found.users[0] as SearchUserItem).user
            result.postValue(simpleUser)
        }
    }.subscribe(DefaultSubscriber("search user error.$uid"))
    return result
}
