/*
 * Gson-mapped response with a single integer flag, "has", which hasUnread turns into a boolean.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostNewFollowPostBean(
    @SerializedName("has")
    val has: Int
) : ProguardKeep {
    /**
     * Only the value 1 counts as unread.
     */
    fun hasUnread(): Boolean {
        return has == 1
    }
}
