/*
 * Tagged window_post as an Action log, adding no members beyond BaseLuckDialogBean.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "window_post", cached = false, type = LogType.Action, immediate = false)
class LuckDialogPresent : BaseLuckDialogBean()
