/*
 * Holds the response to a subscription request. Every field defaults to 0 or an empty string, and
 * keys such as nonce_str and pre_entrustweb_id map to shorter property names, so code must use the
 * Kotlin names.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class SubscribeBean(
    @SerializedName("dm_error")
    val errorCode: Int = 0,
    @SerializedName("error_msg")
    val errorMsg: String = "",
    @SerializedName("inke_sign_id")
    val signId: String = "",
    @SerializedName("uri")
    val uri: String = "",
    @SerializedName("appid")
    val appId: String = "",
    @SerializedName("mch_id")
    val mchId: String = "",
    @SerializedName("nonce_str")
    val nonce: String = "",
    @SerializedName("pre_entrustweb_id")
    val entrustId: String = ""
) : ProguardKeep
