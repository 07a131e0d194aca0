/*
 * Wraps one UserIntimacyEntity with a state code and error text; hashing and equality delegate to
 * the entity.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity

@ReflectionKeep
class UserIntimacyWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val intimacy: UserIntimacyEntity
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = intimacy.hashCode()

    /**
     * State and error are ignored, so an error-state wrapper equals a success one holding an equal
     * entity.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserIntimacyWrapper) return false
        return intimacy == other.intimacy
    }
}
