/*
 * Request body for sending a gift, written under the @SerializedName keys; the receiver id goes
 * out as "id", along with a gift start and end time.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * liveId and ids default to null, while both times must be passed.
 */
class ApiMessageSendBagGiftParam(
    @SerializedName("repeat")
    val repeat: Int,
    /**
     * 礼物ID
     */
    @SerializedName("gift_id")
    val giftId: Int,
    @SerializedName("id")
    val userId: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("bundle")
    val bundle: Int,
    @SerializedName("buz_id")
    val buzId: Int,
    @SerializedName("live_id")
    val liveId: String? = null,
    @SerializedName("gift_start_time")
    val giftStartTime: Long,
    @SerializedName("gift_end_time")
    val giftEndTime: Long,
    @SerializedName("ids")
    val ids: List<Int>? = null
) : ProguardKeep
