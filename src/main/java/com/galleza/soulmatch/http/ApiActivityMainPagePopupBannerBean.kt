/*
 * Pairs an ActivityBean with a pop flag, and both checks compare a raw integer against 1.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 首页活动弹窗广告
 */
data class ApiActivityMainPagePopupBannerBean(
        @SerializedName("banner") val banner: ActivityBean,
        @SerializedName("is_pop") val isPop: Int
) : ProguardKeep {
    fun needPop() = isPop == 1
    /**
     * Delegates to the nested banner's can_close instead of keeping its own flag.
     */
    fun canClose() = banner.canClose()
}
