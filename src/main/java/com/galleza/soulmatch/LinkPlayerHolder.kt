/*
 * Pairs a Link with a VideoManager player as two read-only properties.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link
import com.quavatro.meelivevideo.VideoManager

class LinkPlayerHolder(
    val info: Link,
    val player: VideoManager
)
