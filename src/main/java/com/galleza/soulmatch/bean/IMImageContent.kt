package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * com.galleza.soulmatch.bean.IMImageContent
 * 图片消息
 *
 */
class IMImageContent(
    val localUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    var url: String = ""
) : ProguardKeep
