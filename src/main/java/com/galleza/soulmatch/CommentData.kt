/*
 * Wraps a timeline comment for display, exposing its user and a relative time text, with equality
 * and hash taken from the wrapped comment.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineComment
import com.quavatro.ingkee.base.utils.ProguardKeep
import java.util.Date

class CommentData(val comment: TimelineComment) : ProguardKeep {

    fun getUser() = comment.commentUser

    fun getTimestamp(): String {
        return if (comment.createTime <= 0) {
            ""
        } else {
            // Values of up to 10 digits count as seconds, so 1500000000 becomes 1500000000000 ms.
            // Longer values are already in ms.
            val timestamp = if (comment.createTime.toString().length <= 10) {
                comment.createTime * 1000L
            } else {
                comment.createTime
            }
            RelativeTimeFormatter.formatDate(Date(timestamp))
        }
    }

    override fun hashCode(): Int {
        return comment.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CommentData) return false

        return comment == other.comment
    }
}
