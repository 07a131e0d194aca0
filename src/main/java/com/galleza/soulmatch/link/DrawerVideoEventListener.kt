/*
 * Receives video events from the drawer and logs each event type code without acting on it.
 */
package com.galleza.soulmatch.link

import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.logPrinter
import com.quavatro.meelivevideo.VideoEvent

/**
 * 打印视频事件日志
 */
object DrawerVideoEventListener : VideoEvent.EventListener {
    override fun onVideoEvent(eventType: Int) {
        logPrinter("Drawer.onVideoEvent():$eventType".formatLogMessage())
    }
}
