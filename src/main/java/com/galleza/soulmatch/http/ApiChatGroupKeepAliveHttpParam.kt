package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Param of keep alive
 */
data class ApiChatGroupKeepAliveHttpParam(
    @SerializedName("liveid") val liveId: Int,
) : ProguardKeep
