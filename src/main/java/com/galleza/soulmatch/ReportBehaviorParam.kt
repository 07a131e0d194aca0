package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The JSON body of BehaviorApi.uploadBehavior: one batch of behavior records.
 */
class ReportBehaviorParam(
    @SerializedName("data") val data: List<MiddleGroundComponent.BehaviorDataBean>
) : ProguardKeep
