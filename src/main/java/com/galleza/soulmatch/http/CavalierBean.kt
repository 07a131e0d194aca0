package com.galleza.soulmatch.http

import com.galleza.soulmatch.discover.SimpleUser
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 留言列表--留言者user
 */
class CavalierBean(@SerializedName("user") val user: SimpleUser,
                   @SerializedName("value") val value: String,
                   @SerializedName("points") val point: Int): ProguardKeep
