/*
 * Gson model for the JSON object nested inside a beauty setting's extra string.
 */
package com.galleza.soulmatch.link.track

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class BeautyExtraSettingBean(
        @SerializedName("encParamTab")
        val extra: BeautySettingWhiteList?
) : ProguardKeep {

    fun getBeautyByWhiteList(): String {
        // A missing extra object, or a null beauty, yields "0".
        return extra?.beauty ?: "0"
    }

}
