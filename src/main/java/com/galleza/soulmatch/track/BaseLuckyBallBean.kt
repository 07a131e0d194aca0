package com.galleza.soulmatch.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class BaseLuckyBallBean: ProguardKeep {

    var peer_uid = ""

    /**
     * Overwrites peer_uid; [1, null, 3] gives "1,null,3", an empty list gives "".
     */
    fun bind(userIds:List<Int?>) {
        peer_uid = userIds.joinToString(",")
    }

    fun send() {
        Trackers.sendTrackData(this)
    }
}
