/*
 * Holds a batch of group chat messages together with the version id and count that came back with
 * it.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchBean(
        @SerializedName("msgs") val msgs: List<GroupChatBean>,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("count") val count: Int,
        @SerializedName("has_more") val hasMore: Int
) : ProguardKeep {
    /**
     * More batches exist only when has_more is exactly 1.
     */
    fun hasMore() = hasMore == 1
}
