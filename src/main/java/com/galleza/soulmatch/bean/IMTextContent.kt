/*
 * Text message payload: plain content, a separate highlighted form with highlight entries, an
 * optional url and leading strings.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Only highlight_content is renamed; the other JSON keys match the property names exactly.
 */
class IMTextContent(
    val content: String = "",
    @SerializedName("highlight_content") val highlightContent: String = "",
    var highlights: List<HighlightBean> = emptyList(),
    var url: String = "",
    val leading: List<String> = emptyList()
) : ProguardKeep
