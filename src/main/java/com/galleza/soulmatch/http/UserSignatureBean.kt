/*
 * Describes a voice signature by id, URL, duration and mutable status; equality depends on id
 * alone.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UserSignatureBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("voice_url")
    val url: String,
    @SerializedName("duration")
    val duration: Float,
    @SerializedName("status")
    var status: Int
) : ProguardKeep {
    /**
     * The hash is the id itself, matching equals, so status changes never move an entry in hashed
     * sets.
     */
    override fun hashCode(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        return other is UserSignatureBean
                && id == other.id
    }
}
