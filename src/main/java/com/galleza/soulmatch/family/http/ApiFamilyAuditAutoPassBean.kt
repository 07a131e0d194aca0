package com.galleza.soulmatch.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 家族申请自动通过状态返回
 */
class ApiFamilyAuditAutoPassBean(
    /**
     *  是否开启自动通过
     */
    @SerializedName("state")
    val state: Int = 0
) : ProguardKeep
