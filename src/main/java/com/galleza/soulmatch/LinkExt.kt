/*
 * Overwrites this Link's six fields with those of that; null changes nothing.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link

fun Link.merge(that : Link?){
    that?.let {
        slot = it.slot
        mix = it.mix
        draw = it.draw
        stream = it.stream
        mute = it.mute
        user = it.user
    }
}
