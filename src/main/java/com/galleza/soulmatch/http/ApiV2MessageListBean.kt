/*
 * Parsed chat-list response with error fields, the next version cursor and a has_more flag; Gson
 * reads chats through RawJsonListAdapter.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.util.RawJsonListAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageListBean(
        @SerializedName("dm_error")
        val errorCode: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        @SerializedName("next_version_id")
        val nextVersionId: Long,
        @SerializedName("has_more")
        val hasMore: Int,
        @JsonAdapter(RawJsonListAdapter::class)
        val chats: List<String>
) : ProguardKeep {
    /**
     * Only has_more equal to 1 means more pages remain; for example, both 0 and 2 return false.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
