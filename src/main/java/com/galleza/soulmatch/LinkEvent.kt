/*
 * Carries one link event: its EventType plus an optional message, text, JSON or heartbeat
 * callback, stamped by default with its creation time in milliseconds.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.link.model.HeartBeatBean
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.presenter.EventType
import org.json.JSONObject

internal class LinkEvent(
    val type: EventType, val message: LinkMessage? = null, val stringMsg: String = "",
    val jsonObject: JSONObject? = null, val resultHandle: ResultCallback<HeartBeatBean>? = null,
    val timestamp: Long = System.currentTimeMillis()
)
