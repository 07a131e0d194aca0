/*
 * Declares the chat_date_send action event; like ChatDateClick, it reports a comma-joined
 * peer_uid.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "chat_date_send", logType = LogType.Action, immediate = false)
class ChatDateSend() : DateUtilTrackBean()
