/*
 * Wraps a relation string and compares it with the companion constants. The default empty string
 * matches neither mutual nor following.
 */
package com.galleza.soulmatch

class Relation(private val relation: String = "") {

    fun isMutual() = MUTUAL == relation

    fun isMutualOrFollowing() = isMutual() || FOLLOWING == relation

    companion object {

        const val SELF = "self"

        const val NULL = "null"

        const val MUTUAL = "mutual"

        const val FOLLOWING = "following"

        const val FANS = "befollow"
    }
}
