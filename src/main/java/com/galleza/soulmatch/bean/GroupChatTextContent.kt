/*
 * Holds text content plus a replaceable highlight list that defaults to empty.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.quavatro.ingkee.base.utils.ProguardKeep

class GroupChatTextContent(
    val content: String = "",
    var highlights: List<HighlightBean> = emptyList()
) : ProguardKeep
