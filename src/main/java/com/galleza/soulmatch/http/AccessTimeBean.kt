/*
 * Carries an access count and a new-access flag read from JSON.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class AccessTimeBean(
        @SerializedName("times") val times: Int,
        @SerializedName("is_new_access") val isNewAccess: Int
) : ProguardKeep {
    /**
     * Only the value 1 counts as new.
     */
    fun hadNewAccess() = isNewAccess == 1
}
