/*
 * Logs each post update event delivered to handleJson and fires the no-argument callback, ignoring
 * the message body.
 */
package com.galleza.soulmatch

import org.json.JSONObject

class TimelinePostUpdateReceiver(
        private val callback: () -> Unit
) : AbstractEventLoader("s.m", "post.newmsg") {

    override fun handleJson(msg: JSONObject) {
        AppLog.infoDefault("timeline post update".formatLogMessage())
        callback()
    }
}
