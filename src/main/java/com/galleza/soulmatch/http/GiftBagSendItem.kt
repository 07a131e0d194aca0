/*
 * Describes one bag gift item; count and the start and end times default to 0 when built in code.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class GiftBagSendItem constructor(
    @SerializedName("gift_id") val id: Int,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("start_time") val startTime: Long = 0,
    @SerializedName("end_time") val endTime: Long = 0
) : ProguardKeep
