package com.galleza.soulmatch

import com.galleza.soulmatch.util.HighlightBean
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One highlighted line of a message's extra comment: its text and the highlight rules applied to
 * it.
 */
data class CharHighlight(
    val content: String = "",
    val highlights: List<HighlightBean> = emptyList()
) : ProguardKeep
