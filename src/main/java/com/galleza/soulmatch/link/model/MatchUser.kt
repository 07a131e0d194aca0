/*
 * Immutable user summary with id, nickname, gender and portrait, defaulting to zero and empty
 * strings.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

data class MatchUser(val id: Int = 0,
                     val nick: String = "",
                     val gender: Int = 0,
                     val portrait: String = "") : ProguardKeep
