/*
 * Gson fills this bean from the mute-status response. The computed properties below turn its
 * integer flags into booleans without keeping any extra state.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Result of checking forbidden status
 */
data class ApiChatGroupForbidStatusBean(
    /**
     * 禁言状态
     * 1:禁言中
     * 0,2 :未禁言
     */
    @SerializedName("status")
    val status: Int,
    /**
     * 禁言倒计时结束时间戳 0为没有倒计时
     */
    @SerializedName("countdown_timestamp")
    val countdownTimestamp: Int,
    /**
     * 管理员禁言全员状态
     * 1:禁言中
     * 0,2:未禁言
     */
    @SerializedName("family_forbid_status")
    val familyForbidStatus: Int,
    /**
     * 1:全员禁言，管理员可用
     * 0:非管理员或者非全员禁言状态
     */
    @SerializedName("is_admin") val isAdmin: Int
) : ProguardKeep {
    /**
     * True only for 1, so 0, 2 or any unknown code all read as not muted.
     */
    val isForbid get() = status == 1

    val isFamilyForbid get() = familyForbidStatus == 1

    val isAdminUser get() = isAdmin == 1
}
