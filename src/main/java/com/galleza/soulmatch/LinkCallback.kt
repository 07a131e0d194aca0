package com.galleza.soulmatch

import com.galleza.soulmatch.link.service.Link

/**
 * What [LinkDelegate] reports to the call that owns it: the link service's replies and the
 * version of the link list it last applied.
 */
interface LinkCallback {
    /**
     * Version (or time) of the last link list; sent with the mixer and drawer commands.
     */
    var duration: Long

    /**
     * A new link list came in; its version becomes [duration].
     */
    fun onTimeout(timeout: Long) {
        duration = timeout
    }

    fun onClose()

    fun onReceive()

    fun onLinkStatus(link: Link, status: Int)

    fun onLinkResult(link: Link, result: Int)
}
