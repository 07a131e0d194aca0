/*
 * Holds a Gson-parsed batch intimacy response: the dm_error code, error_msg text and one item per
 * user.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiUserIntimacyBatchBean(
    @SerializedName("dm_error")
    val errorCode: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    val data: List<ApiUserIntimacyBatchItemBean>
) : ProguardKeep
