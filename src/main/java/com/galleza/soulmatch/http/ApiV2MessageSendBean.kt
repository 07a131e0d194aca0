/*
 * Gson-parsed reply to a message send, with an error code and text, integer flags, and a nullable
 * gift animation and MessageBean.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.MessageBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageSendBean(
        @SerializedName("dm_error")
        val errorCode: Int,
        @SerializedName("error_msg")
        val errorMsg: String,
        @SerializedName("refresh")
        val refresh: Int,
        @SerializedName("show_rp_animate")
        val showRpAnimate: Int,
        @SerializedName("send_gift_animate")
        val showTeaseGiftAnimate: String?,
        @SerializedName("msg")
        val msg: MessageBean?
) : ProguardKeep {
    /**
     * True only when refresh is exactly 1; a 0, a 2 or any other value gives false.
     */
    fun needRefresh() : Boolean {
        return refresh == 1
    }
}
