package com.galleza.soulmatch.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One evaluation tag in a video date track: its name, and "1" for a like tag or "0" for a dislike
 * tag.
 */
class Comment(
    val content: String,
    val type: String
) : ProguardKeep
