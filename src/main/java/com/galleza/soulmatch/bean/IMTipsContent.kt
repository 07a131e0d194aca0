/*
 * Tip message payload: text plus highlight entries, both mutable and empty by default.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.quavatro.ingkee.base.utils.ProguardKeep

class IMTipsContent(
    var content: String = "",
    var highlights: List<HighlightBean> = emptyList()
) : ProguardKeep
