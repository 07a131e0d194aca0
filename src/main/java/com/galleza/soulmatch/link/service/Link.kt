/*
 * Describes one participant in a link, read from JSON through the SerializedName keys. Its uid
 * alone serves as its identity.
 */
package com.galleza.soulmatch.link.service

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class Link(
        @SerializedName("pladr_uid") val uid: Int,
        @SerializedName("slt") var slot: Int,
        @SerializedName("pladdr") var mix: String,
        @SerializedName("pull_addr") var draw: String,
        @SerializedName("pull_cdn") var stream: String,
        var mute: Int,
        @SerializedName("start_time") val stamp: Long,
        @SerializedName("u") var user: UserSimple
) : ProguardKeep {
    /**
     * Hashing and equality use only uid. Two Links with the same uid but a different slot,
     * addresses, mute state or user count as the same key in sets and maps.
     */
    override fun hashCode(): Int {
        return uid.hashCode()
    }

    /**
     * The same reference gives true at once. A null or any other runtime class gives false, and
     * otherwise only the two uids are compared.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null) {
            false
        } else if (this === other) {
            true
        } else if (other.javaClass != Link::class.java) {
            false
        } else (other as Link).uid == uid
    }

    override fun toString(): String {
        return "Link(uid=$uid, slot=$slot, mix=$mix, draw=$draw, stream=$stream, mute=$mute, stamp=$stamp, user=$user)"
    }
}
