/*
 * Holds a Link together with a VideoPlayer; both are fixed at construction.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link
import com.quavatro.meelivevideo.VideoPlayer

class LinkPlayer(val link: Link, val player: VideoPlayer)
