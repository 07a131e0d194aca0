/*
 * Mutable beauty settings with default levels, plus a default notice text in barrage.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class BeautyBean(
    var barrage: String = "星语提倡健康交友，严禁低俗、露点、淫秽等行为，一经发现，将永久封禁账户以及设备",
    var enable: Boolean = true,
    var white: Float = 0.86F,
    var smooth: Float = 0.66F,
    var pink: Float = 1F,
    var redden: Float = 0.4F,
    var enlarge: Float = 0.32F,
    var thin: Float = 0.54F,
) : ProguardKeep
