/*
 * Wraps a UserLevelEntity in a UserLevelWrapper that holds it, callable directly or as an RxJava
 * Func1 mapper.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import rx.functions.Func1

internal object UserLevelMapper : Func1<UserLevelEntity, UserLevelWrapper> {
    override fun call(it: UserLevelEntity): UserLevelWrapper {
        return toLevelWrapper(it)
    }

    fun toLevelWrapper(it: UserLevelEntity): UserLevelWrapper {
        return UserLevelWrapper(level = it).apply {
            // State is -1 when the entity reports isState(65536), otherwise 0.
            state = if (it.isState(65536)) -1 else 0
            error = it._error
        }
    }

}
