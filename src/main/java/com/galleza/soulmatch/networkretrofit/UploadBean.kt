/*
 * Gson-mapped upload response with the error code and message as strings, plus the uploaded file's
 * url and etag.
 */
package com.galleza.soulmatch.networkretrofit

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class UploadBean(
    @SerializedName("dm_error") val errorCode: String,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("url") val url: String,
    @SerializedName("etag") val eTag: String
) : ProguardKeep
