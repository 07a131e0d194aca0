/*
 * Has the same message batch shape as ApiChatGroupFetchBean, but with no count field.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchRefBean(
        @SerializedName("msgs") val msgs: List<GroupChatBean>,
        @SerializedName("version_id") val versionId: Long,
        @SerializedName("has_more") val hasMore: Int
) : ProguardKeep {
    /**
     * Only exactly 1 means more messages remain, and any other value reads as false.
     */
    fun hasMore() = hasMore == 1
}
