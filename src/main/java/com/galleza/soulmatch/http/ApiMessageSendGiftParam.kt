/*
 * Request body for sending a gift, with the same keys as the bag-gift body but no start or end
 * time.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * userId goes out under "id"; liveId and ids are optional and default to null.
 */
class ApiMessageSendGiftParam(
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

    @SerializedName("ids")
    val ids: List<Int>? = null
) : ProguardKeep
