/*
 * Reads two nullable integer flags from a like-card response and turns each into a boolean check.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

class LikeCardBean(
    @SerializedName("heartbeat_played")
    val heartbeatPlayed: Int?,
    @SerializedName("user_relation")
    val userRelation: Int?
): ProguardKeep {
    /**
     * True only when heartbeat_played is exactly 1; null or any other number gives false.
     */
    fun isHeartBeatPlayed(): Boolean {
        return this.heartbeatPlayed == 1
    }

    /**
     * True only when user_relation is exactly 3; null or any other value gives false.
     */
    fun isLikeEach(): Boolean {
        return this.userRelation == 3
    }
}
