/*
 * Holds an image message's fields; only url is var, so it can be set after construction.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

class GroupChatImageContent(
    val localUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    var url: String = ""
) : ProguardKeep
