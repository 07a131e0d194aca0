/*
 * Identifies one message by its Long msg_id together with its sender and receiver user IDs, all
 * serialized under snake_case JSON names.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageDelParam(@SerializedName("msg_id") val msgId: Long,
                                @SerializedName("send_id") val sendId: Int,
                                @SerializedName("receive_id") val receiveId: Int): ProguardKeep
