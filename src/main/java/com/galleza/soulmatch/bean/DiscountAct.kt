/*
 * Holds a discount activity's on/off state and its lucky-draw flag; neither has a default.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class DiscountAct(
    @SerializedName("activity_is_on")
    val isOn: Boolean,
    @SerializedName("lucky_draw_flag")
    val drawFlag: Int
) : ProguardKeep
