/*
 * Pairs a user model with the is_greet flag for one online-user entry.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class OnlineUserBean(
    @SerializedName("user")
    val user: UserModel,
    @SerializedName("is_greet")
    val isGreet: Int
): ProguardKeep {
    /**
     * True only when is_greet is 1; 0 or any other number gives false.
     */
    fun isGreet(): Boolean {
        return isGreet == 1
    }
}
