/*
 * Maps the JSON like_count and comment_count fields onto two integers through their SerializedName
 * keys.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostNoticeUnreadCountBean(
    @SerializedName("like_count")
    val likeCount: Int,
    @SerializedName("comment_count")
    val commentCount: Int
) : ProguardKeep
