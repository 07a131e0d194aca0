/*
 * One user's draw from a red packet: who drew it, when, and how much gold they earned.
 */
package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class RedPackageDraw(
    @SerializedName("user")
    val user: UserModel,
    @SerializedName("rec_time")
    val recTime: String,
    @SerializedName("earn_golds")
    val earnGolds: Int,
    @SerializedName("is_best")
    val isBest: Int
) : ProguardKeep {
    /**
     * True only when isBest is exactly 1; any other value means this was not the best draw.
     */
    val isBestDraw get() = isBest == 1
}
