/*
 * Final wrapper holding a list of UserCavalierEntity alongside the inherited state code and error
 * text, with equality based on the list.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.BaseEntity2
import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserCavalierEntity

@ReflectionKeep
class UserCavalierWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val cavaliers: List<UserCavalierEntity> = emptyList()
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = cavaliers.hashCode()

    /**
     * The other side must be neither error nor refresh; then the two cavalier lists are compared
     * through BaseEntity2.containsSameElements, not by List.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserCavalierWrapper) return false
        return !other.isError
                && !other.isRefresh
                && BaseEntity2.containsSameElements(cavaliers, other.cavaliers)
    }
}
