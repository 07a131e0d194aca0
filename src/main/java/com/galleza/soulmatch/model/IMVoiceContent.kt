/*
 * Holds a voice message's local path, integer duration and a reassignable remote url.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMVoiceContent(
        val localUrl: String = "",
        val duration: Int = 0,
        var url: String = ""
) : ProguardKeep
