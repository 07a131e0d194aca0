/*
 * Gson model for the like count, read from the JSON key user_like_total_num; the ProguardKeep
 * marker keeps it for reflection.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class UserLikeTotalBean (
        @SerializedName("user_like_total_num")
        val userLikeTotalNum: Int): ProguardKeep
