/*
 * Wraps a UserOnlineEntity in a UserOnlineWrapper, callable directly or as an RxJava Func1.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import rx.functions.Func1

internal object UserOnlineMapper : Func1<UserOnlineEntity, UserOnlineWrapper> {
    override fun call(it: UserOnlineEntity): UserOnlineWrapper {
        return toOnlineWrapper(it)
    }

    fun toOnlineWrapper(it: UserOnlineEntity): UserOnlineWrapper {
        return UserOnlineWrapper(online = it).apply {
            // Checks isState(65792) rather than the 65536 used by the level and model mappers;
            // true gives state -1, else 0.
            state = if (it.isState(65792)) -1 else 0
            error = it._error
        }
    }

}
