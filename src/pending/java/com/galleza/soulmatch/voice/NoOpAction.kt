/*
 * Releases NetworkService only when DownloadState.isBusy returns false; otherwise a call does
 * nothing.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.DownloadState
import com.quavatro.ingkee.network.download.NetworkService
import rx.functions.Action0

internal object NoOpAction : Action0 {

    override fun call() {
        if (!DownloadState.isBusy()) {
            NetworkService.release()
        }
    }
}
