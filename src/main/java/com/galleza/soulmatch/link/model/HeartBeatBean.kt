/*
 * Heartbeat reply body, where isUnStability is true only when peer_net is exactly 1.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class HeartBeatBean(
    @SerializedName("peer_net")
    val peerNet:Int
):ProguardKeep{

    val isUnStability:Boolean
        get() = peerNet == 1
}
