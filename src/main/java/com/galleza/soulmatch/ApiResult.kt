package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName

/**
 * This is the response envelope. A missing key leaves its default: 0 or null.
 */
open class ApiResult<T> {
    @SerializedName("dm_error")
    val errorCode: Int = 0

    @SerializedName("data")
    val data: T? = null

    @SerializedName("error_msg")
    val errorMsg: String? = null
}
