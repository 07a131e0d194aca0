package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Params of online users
 */
data class ApiChatGroupOnlineUsersParam(
    @SerializedName("liveid") val liveid: Int,
    @SerializedName("version_id") val versionId: Long,
    @SerializedName("type") val type: Int // 0=版本id 或者 1=page
) : ProguardKeep
