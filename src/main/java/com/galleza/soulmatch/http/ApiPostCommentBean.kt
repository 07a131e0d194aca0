/*
 * Request payload holding the comment text and the user it replies to.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentBean(
    val text: String,
    val reply: ApiPostCommentReplyBean
) : ProguardKeep
