/*
 * Holds an announcement title and body, both read-only and defaulting empty.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMAnnounceContent(
    val title: String = "",
    val content: String = ""
) : ProguardKeep
