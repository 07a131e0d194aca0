/*
 * Parsed response for one page of fetched messages: an error code and text, cursors for the next
 * message and version, a has_more flag, and the messages. Gson reads msgs through
 * RawJsonListAdapter instead of its default list handling.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.util.RawJsonListAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageFetchBean(
        @SerializedName("dm_error")
        val errorCode: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        @SerializedName("next_msg_id")
        val nextMsgId: Long,
        @SerializedName("next_version_id")
        val nextVersionId: Long,
        @SerializedName("has_more")
        val hasMore: Int,
        @JsonAdapter(RawJsonListAdapter::class)
        val msgs: List<String>
) : ProguardKeep {
    /**
     * Turns the integer has_more flag into a Boolean: only 1 gives true, so 0, 2 or any other
     * value gives false.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
