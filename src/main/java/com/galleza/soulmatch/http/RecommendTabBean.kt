package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One tab of the voice card feed: its id (null when the server sends none) and its title.
 */
class RecommendTabBean(
    val id: Int?,
    val name: String = ""
) : ProguardKeep
