/*
 * A user's vehicle as parsed by Gson, with icon and animation strings, an expire time, and two var
 * integer flags that can be changed after parsing.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiVehicleUserBean(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("tab_icon")
        val tabIcon: String,
        @SerializedName("garage_icon")
        val garageIcon: String,
        @SerializedName("animation")
        val animation: String,
        @SerializedName("expire_time")
        val expireTime: Long = -1L,
        @SerializedName("is_selected")
        var isSelected: Int = 0,
        @SerializedName("new")
        var new: Int = 0
) : ProguardKeep {
    /**
     * True only when new equals 1.
     */
    fun needShowDot() = new == 1
}
