/*
 * Gson maps snake_case JSON keys onto a required bundle value and three lucky fields.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Lucky fields default to -1 or empty.
 */
data class ImGiftSubRes(
    @SerializedName("bundle")
    val bundle: Int,
    @SerializedName("lucky_id")
    val luckyId: Int = -1,
    @SerializedName("lucky_gold")
    val luckyGold: Int = -1,
    @SerializedName("lucky_name")
    val luckyName: String = ""
) : ProguardKeep
