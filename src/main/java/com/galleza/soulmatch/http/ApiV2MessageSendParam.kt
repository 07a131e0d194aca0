/*
 * Request body for sending a message to a peer; unless seqId is passed, it takes
 * System.currentTimeMillis() at construction, so two params built in the same millisecond share
 * it.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.IMMessageContent
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageSendParam(
        val type: Int,
        @SerializedName("peer_id")
        val peer_id: Int,
        val content: IMMessageContent,
        @SerializedName("seq_id")
        val seqId: Long = System.currentTimeMillis(),
        @SerializedName("yd_token")
        val ydToken: String
) : ProguardKeep
