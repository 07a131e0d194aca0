package com.galleza.soulmatch.bean

import com.galleza.soulmatch.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The server's answer to a user profile read or update, with the user left as raw JSON text in
 * [data] (the callers parse it into the model they need). errorCode 0 is success.
 */
class UserDataBean(
    @SerializedName("dm_error") val errorCode: Int = 0,
    @SerializedName("error_msg") val errorMsg: String? = null,
    @JsonAdapter(RawJsonAdapter::class)
    @SerializedName("data") val data: String? = null
) : ProguardKeep
