package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 购买勋章参数
 */
data class ApiMedalBuyParam(
    /**
     * 勋章 id
     */
    @SerializedName("medal_id")
    val medalId: Int = 0,
    @SerializedName("price")
    val price: Int = 0
) : ProguardKeep
