package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Reply to api/cert/phone_code: the id of the code request, which the check of the code
 * (api/cert/phone_notice) sends back as request_id.
 */
class CertApiPhoneCodeBean(
    @SerializedName("request_id")
    val requestId: String? = null
) : ProguardKeep
