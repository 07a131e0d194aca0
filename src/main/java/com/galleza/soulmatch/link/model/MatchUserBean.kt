/*
 * Mutable user record without gender, and a plain class, so equality is by identity.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class MatchUserBean(
    var id: Int = 0,
    var nick: String = "",
    var portrait: String = ""
) : ProguardKeep
