/*
 * Request body for sending a tease gift message to the peer_id user, carrying the caller's
 * yd_token and miss_sendrp_check values.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.MessageType
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * If not given, seqId is the current time in milliseconds at construction, type is
 * MessageType.TEASE_GIFT.value and giftId is 0; userId, missSendrpCheck and ydToken have no
 * default.
 */
data class SendTeaseGiftMessageParam(
    @SerializedName("peer_id")
    val userId: Int,
    @SerializedName("miss_sendrp_check")
    val missSendrpCheck: Int,
    @SerializedName("seq_id")
    val seqId: Long = System.currentTimeMillis(),
    @SerializedName("type")
    val type: Int = MessageType.TEASE_GIFT.value,
    @SerializedName("gift_id")
    val giftId: Int = 0,
    @SerializedName("yd_token")
    val ydToken: String
): ProguardKeep
