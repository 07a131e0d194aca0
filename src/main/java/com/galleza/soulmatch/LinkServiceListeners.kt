package com.galleza.soulmatch

import android.os.RemoteException
import com.galleza.soulmatch.link.service.Link

/**
 * What [LinkMixer] (the own push stream) reports to the link service.
 */
interface MixerListener {
    /** The audio record sid of the push stream, -1 when there is no player yet. */
    fun onCodeReceived(code: Int?)

    fun onDismissed()

    /** The push session for [link] was created (1) or merged into the running one (2). */
    fun onLinkAdded(link: Link?, size: Int)

    /** The push stream's voice power, polled every 500 ms; the service passes it on to nobody. */
    fun onVoicePower(link: Link?, power: Int) {}
}

/**
 * What [LinkDrawer] (the pulled streams of the other users) reports to the link service.
 */
interface DrawerListener {
    /** A pulled stream was added (1), merged into an existing one (2) or removed (3). */
    @Throws(RemoteException::class)
    fun onLinkError(link: Link?, size: Int)

    /** A pulled stream's voice power, polled every 500 ms; the service passes it on to nobody. */
    fun onVoicePowerChanged(link: Link?, power: Int) {}
}
