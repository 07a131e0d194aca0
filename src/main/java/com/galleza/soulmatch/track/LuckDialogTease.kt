/*
 * Tagged oneclick_chat as a Click log, adding no members beyond BaseLuckDialogBean.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "oneclick_chat", cached = false, type = LogType.Click, immediate = false)
class LuckDialogTease: BaseLuckDialogBean()
