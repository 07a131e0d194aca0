/*
 * Gson model of one join effect owned by a user, with expiry, selection and new flags kept as Int
 * values.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiJoinEffectsUserBean(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("image")
    val image: String,

    @SerializedName("animation")
    val animation: String,

    @SerializedName("expire_time")
    val expireTime: Long = -1,

    @SerializedName("is_selected")
    var isSelected: Int = 0,

    @SerializedName("new")
    var new: Int = 0
) : ProguardKeep {

    /**
     * True only when new is exactly 1; 0 or any other value gives false.
     */
    fun needShowDot() = new == 1

}
