/*
 * Wraps one SearchUser; the default argument builds a blank SearchUser, so user is never null.
 */
package com.galleza.soulmatch.search

import com.quavatro.ingkee.base.utils.ProguardKeep

class SearchUserItem(user: SearchUser = SearchUser()) : ProguardKeep {

    val user: SearchUser

    init {
        this.user = user

    }
}
