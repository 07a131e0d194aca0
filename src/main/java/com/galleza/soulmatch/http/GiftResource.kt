/*
 * Every parameter has a default, so Kotlin emits a no-argument constructor and missing keys keep
 * -1 or an empty pic.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

open class GiftResource constructor(
    @SerializedName("aid") var aid: Int = -1,
    @SerializedName("id") var resId: Int = -1,
    @SerializedName("necessary") val necessary: Int = -1,
    @SerializedName("pic") val pic: String = ""
) : ProguardKeep
