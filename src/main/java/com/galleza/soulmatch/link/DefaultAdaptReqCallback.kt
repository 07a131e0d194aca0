/*
 * Handles the beauty device-adaptation request and logs both the success and the failure outcome.
 */
package com.galleza.soulmatch.link

import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.track.BeautySupportTrack
import com.galleza.soulmatch.logPrinter
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback

/**
 * 美颜设备适配请求的回调接口
 */
internal class DefaultAdaptReqCallback : AdaptReqCallback {
    override fun onAdaptReqSuccess(code: Int, result: String?) {
        logPrinter("onAdaptReqSuccess():$code, $result".formatLogMessage())
        // Only a non-null result is passed on to BeautySupportTrack.trackFromJson for parsing.
        result?.let { BeautySupportTrack.trackFromJson(it) }
    }

    override fun onAdaptReqFailure(code: Int, error: String?) {
        logPrinter("onAdaptReqFailure():$code, $error".formatLogMessage())
    }

}
