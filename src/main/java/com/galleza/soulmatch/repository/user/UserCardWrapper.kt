/*
 * Wraps a list of UserCardEntity with a state code and error text, and defines wrapper equality on
 * that list.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.BaseEntity2
import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserCardEntity

@ReflectionKeep
open class UserCardWrapper(
    state: Int = STATE_SUCCESS,
    error: String = "",
    val cards: List<UserCardEntity> = emptyList()
) : EntityWrapper(state, error) {

    override fun hashCode(): Int = cards.hashCode()

    /**
     * False when the other wrapper is in error or refresh state; otherwise
     * BaseEntity2.containsSameElements on the card lists decides, while this wrapper's own state
     * and both error texts are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UserCardWrapper) return false
        return !other.isError
                && !other.isRefresh
                && BaseEntity2.containsSameElements(cards, other.cards)
    }
}
