/*
 * Holds a draw's id, status code and countdown from JSON, all defaulting to 0 when keys are
 * absent.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class DiscountDrawStatus(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("draw_status")
    val drawStatus: Int = 0,
    @SerializedName("count_down")
    val countDown: Int = 0
) : ProguardKeep
