/*
 * Vehicle with id and name keyed by field name; icon, cover and url read tab_icon, garage_icon and
 * animation.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class VehicleBean(
    val id: Int,
    val name: String,
    @SerializedName("tab_icon")
    val icon: String,
    @SerializedName("garage_icon")
    val cover: String,
    @SerializedName("animation")
    val url: String
) : ProguardKeep
