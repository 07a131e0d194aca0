/*
 * Holds one icon string that Gson reads from the icon key.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class CornerIcon(
    @SerializedName("icon")
    val icon: String = ""
) : ProguardKeep
