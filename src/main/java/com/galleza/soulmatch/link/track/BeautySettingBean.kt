/*
 * Gson model for the response's info block: two integer flags plus a JSON string that is parsed
 * again on each call to read the whitelist beauty value.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.getGson
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.config.InkeConfig

class BeautySettingBean(
        @SerializedName("beauty")
        val beauty: Int,
        @SerializedName("hardcode")
        val hardcode: Int,
        @SerializedName("sdk_ext_param_str")
        val extra: String = ""
) : ProguardKeep {

    fun getBeautyByWhiteList(): String {
        // A null or blank extra returns "0" without parsing.
        if (extra.isNullOrBlank()) return "0"
        return try {
            getGson().fromJson(extra, BeautyExtraSettingBean::class.java)
        } catch (e: Exception) {
            // Malformed JSON is logged only in debug packages and becomes null, so the result
            // falls back to "0".
            if (InkeConfig.isDebugPkg) {
                AppLog.debug(e.toString())
            }
            null
        }?.getBeautyByWhiteList() ?: "0"
    }

}
