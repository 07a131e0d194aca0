/*
 * One page of timeline comments, plus a flag that says whether this page is the last.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.TimelineComment
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentListBean(
    val comments: List<TimelineComment> = listOf(),
    @SerializedName("is_last")
    val isLast : Boolean = false,
) : ProguardKeep
