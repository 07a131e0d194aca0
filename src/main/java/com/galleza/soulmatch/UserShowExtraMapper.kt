/*
 * Wraps a UserListShowExtraEntity in a UserShowExtraWrapper, callable directly or as an RxJava
 * Func1.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity
import com.galleza.soulmatch.repository.user.UserShowExtraWrapper
import rx.functions.Func1

internal object UserShowExtraMapper : Func1<UserListShowExtraEntity, UserShowExtraWrapper> {
    override fun call(it: UserListShowExtraEntity): UserShowExtraWrapper {
        // call only delegates, so map operators and direct callers produce identical wrappers.
        return toShowExtraWrapper(
                it
        )
    }

    fun toShowExtraWrapper(it: UserListShowExtraEntity): UserShowExtraWrapper {
        return UserShowExtraWrapper(showExtra = it).apply {
            // isState(66048) decides state: -1 when true, 0 otherwise.
            state = if (it.isState(66048)) -1 else 0
            error = it._error
        }
    }

}
