/*
 * Gson model of one join effect resource; each field reads the JSON key in its @SerializedName, so
 * animation_md5 fills md5.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiJoinEffectsResourceBean(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("image")
    val image: String,

    @SerializedName("animation")
    val animation: String,

    @SerializedName("animation_md5")
    val md5: String
) : ProguardKeep
