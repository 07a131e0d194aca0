package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link
import com.quavatro.meelivevideo.VideoManager

/**
 * The own push stream of a link call: the link it pushes for and the VideoManager that sends it.
 */
class MixerSession(val link: Link, val player: VideoManager?)
