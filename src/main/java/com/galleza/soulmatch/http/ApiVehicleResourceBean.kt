/*
 * Describes one vehicle resource parsed by Gson: id, name, two icon strings and an animation
 * string, with the animation_md5 key landing in md5.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiVehicleResourceBean(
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
        @SerializedName("animation_md5")
        val md5: String
) : ProguardKeep
