/*
 * Starts the network service only when it is not already running, so calling this while it runs
 * does nothing.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.NetworkServiceState
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

internal object NetworkReconnectAction : Action0 {

    override fun call() {
        if (!NetworkServiceState.isRunning()) {
            NetworkService.start()
        }
    }
}
