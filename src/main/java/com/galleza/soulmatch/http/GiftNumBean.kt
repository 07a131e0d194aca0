/*
 * Wraps the JSON total key as giftNum, defaulting to 0.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class GiftNumBean constructor(
    @SerializedName("total") val giftNum: Int = 0
) : ProguardKeep
