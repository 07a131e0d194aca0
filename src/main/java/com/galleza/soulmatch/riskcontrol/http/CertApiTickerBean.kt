/*
 * Groups four string values, version, sign, orderNo and nonceRandom, under JSON keys of the same
 * names; the constructor has no defaults, and init stores all four once in read-only properties.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class CertApiTickerBean(version: String, sign: String, orderNo: String, nonceRandom: String) : ProguardKeep {

    @SerializedName("version")
    val version: String

    @SerializedName("sign")
    val sign: String

    @SerializedName("orderNo")
    val orderNo: String

    @SerializedName("nonceRandom")
    val nonceRandom: String

    init {
        this.version = version
        this.sign = sign
        this.orderNo = orderNo
        this.nonceRandom = nonceRandom

    }
}
