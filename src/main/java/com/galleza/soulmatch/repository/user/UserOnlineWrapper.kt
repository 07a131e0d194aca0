/*
 * Holds a UserOnlineEntity with the inherited state code and error text; equality and hashing come
 * only from the entity.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserOnlineEntity

@ReflectionKeep
open class UserOnlineWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val online: UserOnlineEntity
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = online.hashCode()

    /**
     * Matches any UserOnlineWrapper with an equal online entity, whatever either side's state or
     * error text.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserOnlineWrapper) return false
        return online == other.online
    }
}
