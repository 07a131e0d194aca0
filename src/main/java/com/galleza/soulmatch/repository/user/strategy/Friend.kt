/*
 * Holds one user's profile as parsed from JSON by Gson. The annotated fields read snake_case keys,
 * and medalUrl is the only nullable string.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class Friend(
    val id: Int = 0,
    val nick: String = "",
    val portrait: String = "",
    val gender: Int = 0,
    val birth: String = "",
    val description: String = "",
    @SerializedName("dy_head_frame_url") val dyFrameUrl: String = "",
    @SerializedName("head_frame_url") val stFrameUrl: String = "",
    @SerializedName("medal_url") val medalUrl: String? = ""
) : ProguardKeep
