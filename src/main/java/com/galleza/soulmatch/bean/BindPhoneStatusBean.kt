/*
 * Holds the phone binding status from a BaseModel response; open_bind_phone counts as enabled only
 * when it equals 1.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.common.plugin.model.BaseModel

data class BindPhoneStatusBean(val bind: Boolean, val phone: String,
                               @SerializedName("open_bind_phone")
                               val isOpenBindPhone: Int = 0) : BaseModel() {

    fun isOpenBindPhoneEnabled() = 1 == isOpenBindPhone
}
