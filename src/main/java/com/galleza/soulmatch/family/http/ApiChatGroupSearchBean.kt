package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 家族搜索
 */
class ApiChatGroupSearchBean(
    val total: Int,
    val start: Int,
    @SerializedName("familys")
    val list: List<SimpleFamily> = emptyList()
) : ProguardKeep
