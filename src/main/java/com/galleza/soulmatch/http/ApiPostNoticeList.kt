/*
 * One page of timeline notices mapped from JSON, with a sequence id for the next request and an
 * integer has_more flag.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostNoticeList(
    val msgs: List<TimelineNotifyBean>,
    @SerializedName("next_seq_id")
    val nextSeqId: Int,
    @SerializedName("has_more")
    val hasMore: Int
) : ProguardKeep {
    /**
     * True only when has_more equals 1.
     */
    fun hasMore(): Boolean = hasMore == 1
}
