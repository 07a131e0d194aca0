/*
 * Holds an intimacy list response: a total count plus items that reuse the batch item shape.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyListBean(
    @SerializedName("total")
    val total: Int,
    @SerializedName("list")
    val list: List<ApiUserIntimacyBatchItemBean>
) : ProguardKeep
