/*
 * Holds a liked status and a total count, compared by both values.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserLikeBean(
    @SerializedName("liked")
    val status: Int,
    @SerializedName("total")
    val total: Int
) : ProguardKeep {
    /**
     * A constant class hash keeps equal objects hashing alike, but puts every instance in one
     * bucket.
     */
    override fun hashCode(): Int {
        return UserLikeBean::class.java.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is UserLikeBean
                && status == other.status
                && total == other.total
    }
}
