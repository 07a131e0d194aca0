/*
 * Gson fills one page of online users, with the version id to request the next page from.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Result of fetching online users
 */
data class ApiChatGroupOnlineUsersBean(
    @SerializedName("list") val list: List<OnlineUserBean>,
    @SerializedName("version_id") val versionId: Long,
    @SerializedName("has_more")
    val hasMore: Int // 1 是 0否
) : ProguardKeep {
    /**
     * Any value other than 1 means no further pages.
     */
    fun hasMore() = hasMore == 1
}
