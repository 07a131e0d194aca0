/*
 * Host contract for entering a group: an entry callback, a lifecycle owner and an active state.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.present.EnterGroupBean

interface GroupEnterHost {
    fun onEnterGroup(peerId: String, enterGroupBean: EnterGroupBean)

    fun getLifeOwner(): LifeOwner

    fun isActive(): Boolean
}
