package com.galleza.soulmatch.track

import com.galleza.soulmatch.VoiceCardTrack
import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

/**
 * 首页聊一聊按钮点击
 */
@TrackEvent(eventName = "chat_click", logType = LogType.Click, immediate = true, sampled = false)
class ChatClickHomeTrack : VoiceCardTrack(), ProguardKeep
