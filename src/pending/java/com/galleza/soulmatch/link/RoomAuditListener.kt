/*
 * Receives room audit notifications, logs the rate and info, and stores them as a pair in the
 * activity model's mainState.
 */
package com.galleza.soulmatch.link

import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.AppLog
import com.quavatro.meelivevideo.VideoEvent

/**
 * 房间审核监听器
 */
internal class RoomAuditListener(
    private val link: Link,
    private val activity: VideoLinkOne2OneActivity
) : VideoEvent.RoomAuditNotifyListener {
    override fun onToast(rate: Int, info: String?) {
        AppLog.debug("drawer audit:$rate, $info".formatLogMessage())
        // A null info becomes an empty string, so the stored pair's text is never null.
        activity.model.mainState = (rate to (info ?: ""))
    }

}
