package com.galleza.soulmatch.networkretrofit

import com.galleza.soulmatch.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Desc: <Data: String> model
 *
 */
class StringDataBean(
    @SerializedName("dm_error") val errorCode: Int,
    @SerializedName("error_msg") val errorMsg: String?,
    @SerializedName("data") @JsonAdapter(RawJsonAdapter::class) val data: String?
) : ProguardKeep
