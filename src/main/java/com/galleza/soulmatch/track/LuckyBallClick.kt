/*
 * Tagged click_post_v2 as a Click log, adding no members beyond BaseLuckDialogBean.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "click_post_v2", cached = false, type = LogType.Click, immediate = false)
class LuckyBallClick : BaseLuckDialogBean()
