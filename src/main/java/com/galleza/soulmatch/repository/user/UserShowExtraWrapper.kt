/*
 * Wraps a UserListShowExtraEntity with a state code and error text, keying hashing and equality on
 * a single field of it.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity

@ReflectionKeep
class UserShowExtraWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val showExtra: UserListShowExtraEntity
) : EntityWrapper(state, error) {
    /**
     * Only sameProvince of the entity is read here; state, error and every other property are left
     * out of hash and equality.
     */
    override fun hashCode(): Int = showExtra.sameProvince.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other !is UserShowExtraWrapper) return false
        return showExtra.sameProvince == other.showExtra.sameProvince
    }
}
