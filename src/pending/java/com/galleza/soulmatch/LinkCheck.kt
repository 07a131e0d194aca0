package com.galleza.soulmatch

import com.galleza.soulmatch.link.VideoLinkOne2OneActivity

/**
 * Whether a call-type action (a verification, a new call) may start now: not while a call screen
 * is open.
 */
object LinkCheck {
    @JvmStatic
    fun linkCheck(): Boolean = !VideoLinkOne2OneActivity.isLinking()
}
