/*
 * Holds CardLikeBean entries under the JSON key list, plus start, unread_count and a required
 * total.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Only total lacks a default.
 */
data class LikedList(
    val start: Int = 0,
    @SerializedName("unread_count")
    val unreadCount: Int = 0,
    @SerializedName("list")
    val likeList: List<CardLikeBean> = emptyList(),
    val total: Int
) : ProguardKeep {

}
