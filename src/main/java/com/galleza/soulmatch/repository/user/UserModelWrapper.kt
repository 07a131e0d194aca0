/*
 * Wraps a UserModelEntity with a state code and error text, delegating hashCode and equals
 * entirely to that entity.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserModelEntity

@ReflectionKeep
open class UserModelWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val user: UserModelEntity
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = user.hashCode()

    /**
     * A refresh or error wrapper still equals any wrapper whose user entity is equal, since state
     * is never read.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserModelWrapper) return false
        return user == other.user
    }
}
