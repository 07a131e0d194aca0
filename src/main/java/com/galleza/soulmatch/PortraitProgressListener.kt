/*
 * Logs each upload progress value it receives and does nothing else.
 */
package com.galleza.soulmatch

import com.quavatro.ingkee.mechanism.http.upload.ProgressListener

object PortraitProgressListener : ProgressListener {
    override fun onProgress(progress: Int) {
        AppLog.debug("progressListener:progress:$progress")
    }

}
