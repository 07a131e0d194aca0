/*
 * Holds tips text and highlights; unlike the text bean, both fields are var.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.quavatro.ingkee.base.utils.ProguardKeep

class GroupChatTipsContent(
    var content: String = "",
    var highlights: List<HighlightBean> =emptyList()
) : ProguardKeep
