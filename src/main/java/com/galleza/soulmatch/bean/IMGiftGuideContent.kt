package com.galleza.soulmatch.bean

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 礼物引导消息内容
 *
 */
data class IMGiftGuideContent (
    val text: List<String> = ArrayList(),
    val image: String = "",
    val act: Int = 1
    ): ProguardKeep {}
