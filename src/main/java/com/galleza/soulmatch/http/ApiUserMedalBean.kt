/*
 * Describes one medal read by Gson, with its expiry, its selected state and a new flag that drives
 * a dot indicator.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserMedalBean(@SerializedName("id") val id: Int,
                            @SerializedName("name") val name: String,
                            @SerializedName("url") val url: String,
                            @SerializedName("expire_at") val expireTime: Long = -1,
                            @SerializedName("is_selected") var isSelected: Boolean = false,
                            @SerializedName("new") var new: Int = 0,
                            ) : ProguardKeep {
    /**
     * True only when new is exactly 1; the default 0, or any other value, hides the dot.
     */
    fun needShowDot(): Boolean {
        return new == 1
    }
}
