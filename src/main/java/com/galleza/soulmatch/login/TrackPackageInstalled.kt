package com.galleza.soulmatch.login

import com.galleza.soulmatch.TrackEvent
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

/**
 *    Desc: 应用安装情况的上报。
 *
 *    <p>
 *    isSMInstalled (Int) 是否安装了 SM
 *    isSFInstalled (Int) 是否安装了 SF
 *    </p>
 *
 */
@TrackEvent(name = "package_installed", sync = true, type = LogType.Basic)
class TrackPackageInstalled(val isSMInstalled: Int = 0, val isSFInstalled: Int = 0) : ProguardKeep
