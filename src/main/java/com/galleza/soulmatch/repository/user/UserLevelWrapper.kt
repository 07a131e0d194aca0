/*
 * Holds a UserLevelEntity plus the inherited state code and error text; identity of the wrapper
 * follows the entity alone.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserLevelEntity

@ReflectionKeep
open class UserLevelWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val level: UserLevelEntity
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = level.hashCode()

    /**
     * No state check here, unlike the list wrappers; only the two level entities are compared with
     * ==.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserLevelWrapper) return false
        return level == other.level
    }
}
