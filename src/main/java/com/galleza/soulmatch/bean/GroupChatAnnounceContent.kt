/*
 * Holds announcement text and its HighlightBean list, both empty when not given.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.quavatro.ingkee.base.utils.ProguardKeep

class GroupChatAnnounceContent(
    val content: String = "",
    val highlights: List<HighlightBean> = emptyList()
) : ProguardKeep
