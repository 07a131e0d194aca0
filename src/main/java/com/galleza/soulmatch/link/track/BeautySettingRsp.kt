/*
 * Gson wrapper for the top-level response, whose info field holds the beauty setting.
 */
package com.galleza.soulmatch.link.track

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BeautySettingRsp(
        @SerializedName("info")
        val info: BeautySettingBean
) : ProguardKeep
