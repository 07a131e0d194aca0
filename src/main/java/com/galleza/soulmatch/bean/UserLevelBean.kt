package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One level (charm or rich) of a user as api/charm/info and api/local_tycoon/info answer it;
 * applyUserLevels copies it into UserLevelEntity.
 */
data class UserLevelBean(
    @SerializedName("level")
    val level: Int = 1,
    @SerializedName("level_title")
    val levelTitle: String = "",
    @SerializedName("image")
    val image: String = "",
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("current_value")
    val currentValue: Int = 0,
    @SerializedName("current_level_max")
    val currentLevelMax: Int = 0,
    @SerializedName("next_diff")
    val nextDiff: Int = 0
) : ProguardKeep
