/*
 * Gift bag tip data; both parameters have defaults, so Kotlin adds a no-argument constructor Gson
 * can use.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftBagTipsBean constructor(
    @SerializedName("last_exp_id") val lastExpireId: Int = 0,
    @SerializedName("text") val text: String = ""
) : ProguardKeep
