/*
 * Callbacks for errors and events on a Link, each given as an integer code.
 */
package com.galleza.soulmatch

import android.os.RemoteException
import com.galleza.soulmatch.link.service.Link

interface LinkErrorListener {

    @Throws(RemoteException::class)
    fun onLinkError(link: Link?, error: Int)

    fun onLinkEvent(link: Link?, event: Int)

    companion object
}
