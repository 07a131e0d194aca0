/*
 * Request body that lists peer user IDs and carries a yd_token; Gson uses each @SerializedName as
 * the JSON key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * When a Kotlin caller omits female_date or date_text, they default to 0 and blank text, and Gson
 * still sends them.
 */
class ApiV2MessageBatchSendParam(@SerializedName("peer_ids") val userIds: List<Int>,
    @SerializedName("female_date")
    val female_date: Int = 0,
@SerializedName("date_text")
val date_text: String = "",
@SerializedName("yd_token")
val ydToken: String) : ProguardKeep
