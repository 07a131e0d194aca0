package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Body of a "real person" verification: the uploaded portrait and the verification photo, in that
 * order.
 */
class UserVerifyParam(
    @SerializedName("portrait") val portrait: String,
    @SerializedName("verify") val verify: String
) : ProguardKeep
