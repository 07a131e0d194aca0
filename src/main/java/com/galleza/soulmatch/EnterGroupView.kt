package com.galleza.soulmatch

import com.galleza.soulmatch.present.EnterGroupBean

/**
 * The view that plays a member's group entrance (join effect and vehicle).
 */
interface EnterGroupView {
    fun isPlaying(): Boolean

    fun playEnterGroup(portrait: String, bean: EnterGroupBean)
}
