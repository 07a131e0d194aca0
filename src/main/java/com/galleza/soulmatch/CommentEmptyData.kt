package com.galleza.soulmatch

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * This is a placeholder item, and both texts default to the built-in empty-state wording.
 */
data class CommentEmptyData(val main: String = "还没有人评论哦", val sub: String = "快来当沙发吧"): ProguardKeep {
    // Any two empty placeholders are equal, whatever their texts
    override fun equals(other: Any?): Boolean = other is CommentEmptyData
}
