/*
 * Forwards each video SDK log message to the app log and keeps the latest one in
 * MeetLiveComponent.headsetInfo.
 */
package com.galleza.soulmatch

import com.quavatro.meelivevideo.utilities.SDKToolkit

object SdkLogListener : SDKToolkit.LogListener {

    override fun onSDKLog(message: String) {
        MeetLiveComponent.headsetInfo = message

        AppLog.debug(formatLogMessage("onSDKLog():" + message))
    }

}
