package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 获取互动相关配置信息 -> 美颜配置等等
 */
class ApiCallingConfigBean(
        val barrage: String = "",
        val beauty: BeautyConfigBean = BeautyConfigBean(),
) : ProguardKeep
