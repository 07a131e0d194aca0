/*
 * Wraps a UserSocialEntity in a UserSocialWrapper, callable directly or as an RxJava Func1.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserSocialEntity
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import rx.functions.Func1

internal object UserSocialMapper : Func1<UserSocialEntity, UserSocialWrapper> {
    override fun call(it: UserSocialEntity): UserSocialWrapper {
        return toSocialWrapper(
                it
        )
    }

    fun toSocialWrapper(it: UserSocialEntity): UserSocialWrapper {
        return UserSocialWrapper(social = it).apply {
            // State becomes -1 when isState(66304) holds and 0 otherwise; the entity's _error is
            // passed along.
            state = if (it.isState(66304)) -1 else 0
            error = it._error
        }
    }

}
