/*
 * Final wrapper for a UserRelationEntity with state and error text; two wrappers are equal exactly
 * when their relation entities are.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserRelationEntity

@ReflectionKeep
class UserRelationWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val relation: UserRelationEntity
) : EntityWrapper(state, error) {
    override fun hashCode(): Int = relation.hashCode()

    /**
     * State and error do not enter the comparison, so differing states with equal relations still
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserRelationWrapper) return false
        return relation == other.relation
    }
}
