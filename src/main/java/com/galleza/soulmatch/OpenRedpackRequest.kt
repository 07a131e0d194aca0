package com.galleza.soulmatch

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Body of api/common/open_manual_redpack: the red packet to open, by the redpack_id that the
 * reward (SystemRewardBean) carried.
 */
class OpenRedpackRequest(
    @SerializedName("redpack_id")
    val redpackId: String
) : ProguardKeep
