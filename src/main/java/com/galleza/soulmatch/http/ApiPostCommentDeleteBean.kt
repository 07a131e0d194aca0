/*
 * Identifies one comment on one post by its two string ids.
 */
package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCommentDeleteBean(
    val post_id: String,
    val comment_id: String
) : ProguardKeep
