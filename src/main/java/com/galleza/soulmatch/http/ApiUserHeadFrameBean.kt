/*
 * One head frame with static and dynamic image urls, expiry, selection state and a new flag;
 * isSelected and new stay mutable after parsing.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserHeadFrameBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("dy_url")
    val dynamicUrl: String,
    @SerializedName("expire_at")
    val expireTime: Long = -1L,
    @SerializedName("is_selected")
    var isSelected: Boolean = false,
    @SerializedName("new")
    var new: Int = 0
) : ProguardKeep {

    /**
     * The dot shows only while new is exactly 1.
     */
    fun needShowDot(): Boolean = new == 1
}
