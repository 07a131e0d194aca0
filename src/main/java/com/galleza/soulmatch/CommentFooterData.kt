package com.galleza.soulmatch

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * This is the end-of-list item, and its text defaults to the built-in wording.
 */
data class CommentFooterData(val content: String = "没有更多评论了～"): ProguardKeep {
    // Any two footers are equal, whatever their text
    override fun equals(other: Any?): Boolean = other is CommentFooterData
}
