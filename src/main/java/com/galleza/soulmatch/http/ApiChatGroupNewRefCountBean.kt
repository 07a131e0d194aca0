package com.galleza.soulmatch.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 是否有新快照消息
 */
data class ApiChatGroupNewRefCountBean(
    val count: Int
) : ProguardKeep
