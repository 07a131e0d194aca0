package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One level group (charm or rich) as api/charm/info and api/local_tycoon/info answer it. Absent
 * numbers read as 0 and absent texts as "".
 */
class UserLevelBean(
    @SerializedName("level")
    val level: Int = 0,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("level_title")
    val levelTitle: String = "",
    @SerializedName("image")
    val image: String = "",
    @SerializedName("current_value")
    val currentValue: Int = 0,
    @SerializedName("current_level_max")
    val currentLevelMax: Int = 0,
    @SerializedName("next_diff")
    val nextDiff: Int = 0
) : ProguardKeep
