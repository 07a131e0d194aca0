/*
 * Gson-mapped price option pairing display text with an integer price, implementing ProguardKeep.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class VideoDatePriceBean(
    @SerializedName("text") val text: String,
    @SerializedName("price") val price: Int
) : ProguardKeep
