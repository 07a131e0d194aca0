/*
 * Holds one user's intimacy entry, keyed by uid, with a string value and the integer value_num.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBatchItemBean(
    @SerializedName("uid")
    val userId: Int,
    val value: String,
    @SerializedName("value_num")
    val valueNum: Int,
) : ProguardKeep
