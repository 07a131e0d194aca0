/*
 * Voice payload holding a local url, a remote url and a duration.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMVoiceContent(
    val localUrl: String = "",
    val duration: Int = 0,
    var url: String = ""
) : ProguardKeep
