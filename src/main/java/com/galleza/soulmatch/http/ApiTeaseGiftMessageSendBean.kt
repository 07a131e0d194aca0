/*
 * Response to a gift message send; dm_error maps to errorCode, and refresh, show_rp_animate and
 * send_gift_animate carry follow-up flags and data.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiTeaseGiftMessageSendBean(
    @SerializedName("dm_error")
    val errorCode: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("refresh")
    val refresh: Int,   // 1: 需要刷新
    @SerializedName("show_rp_animate")
    val showRpAnimate: Int,
    @SerializedName("send_gift_animate")
    val sendGiftAnimate: String
) : ProguardKeep {
    /**
     * Only refresh == 1 asks for a refresh; any other value, including 0, yields false.
     */
    fun needRefresh(): Boolean = refresh == 1
}
