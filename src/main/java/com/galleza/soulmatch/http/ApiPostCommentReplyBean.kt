/*
 * User a comment replies to, with uid defaulting to 0 and nick to an empty string.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentReplyBean(
    val uid :Int = 0,
    val nick :String = ""
) : ProguardKeep{
    companion object{
        private val EMPTY = ApiPostCommentReplyBean()

        /**
         * Returns the same cached instance on every access instead of building a new one.
         */
        val empty
            get() = EMPTY
    }
}
