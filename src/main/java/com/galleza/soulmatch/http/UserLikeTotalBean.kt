/*
 * Data class holding the count read from user_like_total_num.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserLikeTotalBean(
    @SerializedName("user_like_total_num")
    val userLikeTotalNum: Int
) : ProguardKeep
