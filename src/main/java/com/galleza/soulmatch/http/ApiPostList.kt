/*
 * Holds one page of timeline posts decoded by Gson from JSON, with a version id for fetching the
 * next page and integer paging flags.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.TimelinePost
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostList(
    val list: List<TimelinePost>,
    @SerializedName("next_version_id")
    val nextVersionId: Long,
    @SerializedName("has_more")
    val hasMore: Int,
    @SerializedName("all_post_count")
    val allPostCount: Int,
    @SerializedName("hide_family")
    val hideFamily: Boolean = false
) : ProguardKeep {
    /**
     * The server sends has_more as an integer, and only exactly 1 means more pages; 0, 2 or any
     * other value reads as false.
     */
    fun hasMore(): Boolean = hasMore == 1
}
