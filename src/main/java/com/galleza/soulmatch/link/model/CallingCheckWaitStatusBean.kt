/*
 * Result of checking for a waiting call: a numeric flag, the other user and the call type.
 */
package com.galleza.soulmatch.link.model

import com.galleza.soulmatch.link.service.UserSimple
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class CallingCheckWaitStatusBean(
    @SerializedName("has_call")
    val hasCall: Int,

    @SerializedName("target_user")
    val targetUser: UserSimple,

    @SerializedName("call_type")
    val callType: Int,
): ProguardKeep {

    /**
     * True only when has_call is exactly 1; 0, 2 or any other value gives false.
     */
    fun hasCall(): Boolean {
        return hasCall == 1
    }

}
