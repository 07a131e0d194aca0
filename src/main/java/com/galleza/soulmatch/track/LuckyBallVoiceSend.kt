/*
 * Tagged oneclick_chat_v2 as an Action log, adding no members beyond BaseLuckDialogBean.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "oneclick_chat_v2", cached = false, type = LogType.Action, immediate = false)
class LuckyBallVoiceSend : BaseLuckDialogBean()
