/*
 * Wraps a UserModelEntity in a UserModelWrapper that holds it, callable directly or as an RxJava
 * Func1.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import rx.functions.Func1

internal object UserModelMapper : Func1<UserModelEntity, UserModelWrapper> {
    override fun call(it: UserModelEntity): UserModelWrapper {
        return toModelWrapper(it)
    }

    fun toModelWrapper(it: UserModelEntity): UserModelWrapper {
        return UserModelWrapper(user = it).apply {
            // isState(65536) true gives state -1 and false gives 0; the entity's _error is passed
            // along.
            state = if (it.isState(65536)) -1 else 0
            error = it._error
        }
    }

}
