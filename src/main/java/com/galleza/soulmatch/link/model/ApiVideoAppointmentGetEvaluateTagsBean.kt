/*
 * Holds one page of evaluation tags for a video appointment, with the like and dislike counts, the
 * tag list and the paging fields next_start and has_more.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 视频约会获取评论标签列表
 */
class ApiVideoAppointmentGetEvaluateTagsBean(
        @SerializedName("like_count") val likeCount: Int,
        @SerializedName("dislike_count") val dislikeCount: Int,
        @SerializedName("next_start") val nextStart: Int,
        @SerializedName("has_more") val hasMore: Int,
        @SerializedName("tags") val tags: List<TagsBean>,
) : ProguardKeep {
    /**
     * Only the exact value 1 means more pages, so 0, 2 or any other integer gives false.
     */
    fun hasMore(): Boolean {
        return hasMore == 1
    }
}
