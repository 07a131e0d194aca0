/*
 * Holds per-user display extras keyed by uid.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserListShowExtraBean(
    @SerializedName("uid")
    val userId: Int,
    @SerializedName("same_province")
    val sameProvince: Int = 0,
) : ProguardKeep {
    /**
     * True only when same_province is 1; the default 0 or any other value gives false.
     */
    val isSameProvince: Boolean
        get() = sameProvince == 1
}
