package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.BannerContent
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 轮播图
 */
data class BannerModel(
        var dm_error: Int = 0,
        var error_msg: String = "",
        val banner_list : List<BannerContent>? = null
): ProguardKeep
