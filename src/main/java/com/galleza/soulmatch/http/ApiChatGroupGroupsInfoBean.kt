package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Result of fetching groups info
 */
data class ApiChatGroupGroupsInfoBean(
    @SerializedName("groups") val groups: List<GroupChatInfo>,
    @SerializedName("send_interval") val sendInterval: Int
) : ProguardKeep
