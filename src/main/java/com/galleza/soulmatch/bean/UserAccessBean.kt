package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One visitor of the user's page: who, how many times, and when last (as the server words it).
 */
class UserAccessBean(
    @SerializedName("user") val user: AccessUser,
    @SerializedName("times") val times: Int,
    @SerializedName("last_access_time") val lastAccessTime: String
) : ProguardKeep
