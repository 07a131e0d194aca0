/*
 * Holds the service protocol, privacy policy and version id that Gson reads from snake_case keys,
 * and compares that version with the one stored locally.
 */
package com.galleza.soulmatch.privacy

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 是否显示服务/隐私政策更新
 */
data class ApiShowPrivacyUpdateBean(
    @SerializedName("service_protocol")
    val serviceProtocol: String = "",
    @SerializedName("privacy_policy")
    val privacyPolicy: String = "",
    @SerializedName("version_id") val version: Int = 0  //version_id
) : ProguardKeep {
    /**
     * The check is strictly greater, so version 3 against local 2 gives true, and 3 against 3
     * gives false.
     */
    fun showUpdate(localVersion: Int) = version > localVersion
}
