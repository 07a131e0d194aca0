/*
 * Gson model for the whitelist object; beauty defaults to "0" when built from Kotlin.
 */
package com.galleza.soulmatch.link.track

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BeautySettingWhiteList(
        @SerializedName("beauty")
        val beauty: String = "0"
) : ProguardKeep
