/*
 * Wraps one search result's user, falling back to an all-default SimpleUser when none is passed.
 */
package com.galleza.soulmatch.discover

import com.quavatro.ingkee.base.utils.ProguardKeep

data class SearchUserItem(
    val user: SimpleUser = SimpleUser()
) : ProguardKeep
