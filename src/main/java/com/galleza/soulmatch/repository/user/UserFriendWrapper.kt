/*
 * Wraps a list of UserFriendEntity with state, error, a total and a type, but hashing and equality
 * use only the list.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.BaseEntity2
import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserFriendEntity

@ReflectionKeep
class UserFriendWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val total: Int = 0,
    val type: Int = 0,
    val friends: List<UserFriendEntity> = emptyList()
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = friends.hashCode()

    /**
     * total and type play no part, so wrappers with the same friends but different totals compare
     * equal when the other is not in error or refresh state.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserFriendWrapper) return false
        return !other.isError
                && !other.isRefresh
                && BaseEntity2.containsSameElements(friends, other.friends)
    }
}
