package com.galleza.soulmatch

import android.view.View

/**
 * Told when starting or pausing the video date failed: the server's message, when it sent one,
 * is shown. [view] is the button that was tapped.
 */
class ToggleDateCallback(private val view: View) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        AppLog.debug("videoDate toggleDate fail code: $code, msg: $msg, view: ${view.id}")
        if (msg.isNotBlank()) {
            msg.showDelayed()
        }
    }
}
