/*
 * Holds a list of peer user IDs and a sendGiftAnimate string, which Gson serializes as "peer_ids"
 * and "send_gift_animate".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiV2MessageBatchSendBean(@SerializedName("peer_ids") val userIds: List<Int>, @SerializedName("send_gift_animate") val sendGiftAnimate : String) : ProguardKeep
