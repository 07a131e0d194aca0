/*
 * Holds the values that submit a code received for a phone, under a request id and a risk id, with
 * snake_case keys such as request_id and dev_name set by @SerializedName. The init block fills the
 * read-only properties once from the constructor arguments.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.galleza.soulmatch.DeviceInfoManager
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * devName's default is read from DeviceInfoManager's user agent (maker and model) each time the constructor runs, not
 * once.
 */
class ApiCertApiPhoneNoticeParams(
    requestId: String,
    riskId: String,
    secret: String,
    phone: String,
    code: String,
    devName: String = DeviceInfoManager.getInstance().state.userAgent ?: ""
) : ProguardKeep {

    @SerializedName("request_id")
    val requestId: String

    @SerializedName("riskid")
    val riskId: String

    @SerializedName("secret")
    val secret: String

    @SerializedName("phone")
    val phone: String

    @SerializedName("code")
    val code: String

    /**
     * When the default is used and the user agent is null, the elvis operator stores an empty
     * string, so this property is never null.
     */
    @SerializedName("dev_name")
    val devName: String


    init {
        this.requestId = requestId
        this.riskId = riskId
        this.secret = secret
        this.phone = phone
        this.code = code
        this.devName = devName

    }
}
