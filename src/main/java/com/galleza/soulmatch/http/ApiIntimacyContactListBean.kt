package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 亲密度用户列表返回结果信息
 */
data class ApiIntimacyContactListBean(
        @SerializedName("list")
        val list: List<UserContactIntimacyBean> = emptyList(),
        @SerializedName("has_more")
        val hasMore: Int
) : ProguardKeep
