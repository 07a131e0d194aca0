/*
 * Request body for a gift message: the receiver id goes out as "peer_uid", with a sequence number
 * and a combo_code string.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * buzId defaults to 1 and liveId to null when not passed.
 */
class ApiMessageSendGiftCMSGParam(
    @SerializedName("peer_uid")
    val userId: Int,

    @SerializedName("gift_id")
    val giftId: Int,

    @SerializedName("seq")
    val seq: Int,

    @SerializedName("combo_code")
    val comboCode: String,

    @SerializedName("bundle")
    val bundle: Int,

    @SerializedName("buz_id")
    val buzId: Int = 1,

    @SerializedName("live_id")
    val liveId: String? = null

) : ProguardKeep
