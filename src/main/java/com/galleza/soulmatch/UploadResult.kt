package com.galleza.soulmatch

import com.galleza.soulmatch.networkretrofit.UploadBean

class UploadResult(private val uploadBean: UploadBean?) {
    val urlOrEmpty
        get() = uploadBean?.url ?: ""

    val url
        get() = uploadBean?.url

    /**
     * The server's error text, or null when there is no answer.
     */
    val errorMessage: String?
        get() = uploadBean?.errorMsg

    /**
     * Success only when errorCode is the string "0"; a null bean is a failure.
     */
    val isSuccess: Boolean
        get() = uploadBean?.errorCode == "0"

    var error: Exception? = null
}
