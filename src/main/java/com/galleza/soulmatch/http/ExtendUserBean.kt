/*
 * Gson model for a mentioned user, bundling display text, a highlight string, a status code and
 * the user.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

/**
 * 获取被@用户
 */
class ExtendUserBean(
        @SerializedName("text") val text: String,
        @SerializedName("high_light") val highlight: String,
        @SerializedName("status") val status: Int,
        @SerializedName("user") val user: UserModel
) : ProguardKeep {
    /**
     * Only status 1 counts as unlocked; 0, 2 or any other value returns false.
     */
    fun isUnlock(): Boolean {
        return status == 1
    }
}
