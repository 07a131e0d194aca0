package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link
import com.quavatro.meelivevideo.VideoPlayer

interface Marker : BaseMarker

/**
 * Holds a Link together with its VideoPlayer; neither can be reassigned.
 */
class LinkPlayer(val info: Link, val player: VideoPlayer)
