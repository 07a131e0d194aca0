/*
 * Holds a phone number and whether it is bound; bind defaults to false when omitted, and both map
 * to JSON keys of the same name.
 */
package com.galleza.soulmatch.riskcontrol.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class CertApiPhoneBindBean(bind: Boolean = false, phone: String) : ProguardKeep {

    @SerializedName("bind")
    val bind: Boolean

    @SerializedName("phone")
    val phone: String

    init {
        this.bind = bind
        this.phone = phone

    }
}
