/*
 * Carries a message id plus sender and receiver ids, which Gson writes under the snake_case keys
 * shown.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageReadParam(
        @SerializedName("msg_id")
        val msgId: Long,
        @SerializedName("send_id")
        val sendId: Int,
        @SerializedName("receive_id")
        val receiveId: Int
) : ProguardKeep
