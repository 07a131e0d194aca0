/*
 * Request body pairing an integer stick with userId, which Gson writes under the JSON key peer_id.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageStickParam(
        @SerializedName("peer_id")
        val userId: Int,
        @SerializedName("stick")
        val stick: Int
) : ProguardKeep
