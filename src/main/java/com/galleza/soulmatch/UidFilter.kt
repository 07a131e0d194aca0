/*
 * Rx predicate that passes only UserSocialEntity items whose uid equals the uid given at
 * construction.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.repository.entity.UserSocialEntity
import rx.functions.Func1

internal class UidFilter(val uid: Int) :
    Func1<UserSocialEntity, Boolean> {
    override fun call(entity: UserSocialEntity): Boolean {
        return entity.uid == this.uid
    }
}
