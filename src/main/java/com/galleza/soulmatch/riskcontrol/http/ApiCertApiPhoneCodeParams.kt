/*
 * Bundles the values for a phone-code request tied to a risk id; each read-only property maps to
 * the JSON key in its @SerializedName, and init copies the constructor arguments in.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class ApiCertApiPhoneCodeParams(
    riskId: String,
    region: String,
    secret: String,
    phone: String,
    source: String = "risk"
) : ProguardKeep {

    @SerializedName("riskid")
    val riskId: String

    @SerializedName("region")
    val region: String

    @SerializedName("secret")
    val secret: String

    @SerializedName("phone")
    val phone: String

    /**
     * Set to "risk" unless the caller passes another source.
     */
    @SerializedName("source")
    val source: String


    init {
        this.riskId = riskId
        this.region = region
        this.secret = secret
        this.phone = phone
        this.source = source

    }
}
