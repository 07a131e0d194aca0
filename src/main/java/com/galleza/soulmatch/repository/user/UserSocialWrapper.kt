/*
 * Wraps a UserSocialEntity with a state code and error text, delegating hashing and equality to
 * the entity.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserSocialEntity

/**
 * The constructor names code and message are passed straight on as the inherited state and error;
 * equality ignores both.
 */
@ReflectionKeep
class UserSocialWrapper(
    code: Int = STATE_SUCCESS,
    message: String = "",
    val social: UserSocialEntity
) : EntityWrapper(code, message) {
    override fun hashCode(): Int = social.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other !is UserSocialWrapper) return false
        return social == other.social
    }
}
