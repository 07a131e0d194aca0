/*
 * Holds one Gson-parsed intimacy result: value_num is an Int but total_value_num is a Float, and
 * show_reach_tips arrives as an Int beside the nested reach_tips bean.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBean(
    val value: String,
    @SerializedName("value_num")
    val valueNum: Int,
    @SerializedName("total_value_num")
    val totalValueNum: Float,
    @SerializedName("show_reach_tips")
    val showReachTips: Int,
    @SerializedName("reach_tips")
    val reachTipsBean: UserIntimacyTipsBean
) : ProguardKeep
