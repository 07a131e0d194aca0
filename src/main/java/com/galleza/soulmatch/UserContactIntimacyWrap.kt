/*
 * Wraps a list of contact intimacy entries with a hasMore flag and an error code, where any
 * non-zero code counts as an error. Equality, hash and text form cover all three properties, like
 * a data class. Because list and errorCode are var, a wrapper's hash changes if either is
 * reassigned while it sits in a hashed collection.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.UserContactIntimacyBean

class UserContactIntimacyWrap(
    var list: MutableList<UserContactIntimacyBean>,
    val hasMore: Boolean,
    var errorCode: Int
) {
    fun hasError(): Boolean {
        return errorCode != 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserContactIntimacyWrap

        if (list != other.list) return false
        if (hasMore != other.hasMore) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list.hashCode()
        result = 31 * result + if (hasMore) 1 else 0
        result = 31 * result + errorCode
        return result
    }

    override fun toString(): String {
        return "UserContactIntimacyWrap(list=$list, hasMore=$hasMore, errorCode=$errorCode)"
    }

}
