/*
 * Comment-create request that pairs a post's id and uid with the comment content; comment_id
 * defaults to an empty string.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentCreateBean(
    val post_id: String,
    val post_uid: Int,
    val comment_id: String = "",
    val content: ApiPostCommentBean
) : ProguardKeep
