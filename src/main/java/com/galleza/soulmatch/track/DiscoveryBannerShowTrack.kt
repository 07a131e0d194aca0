package com.galleza.soulmatch.track

import com.galleza.soulmatch.ActivityDialog
import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.UserManager
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

/**
 * Logged as an Action with cached and immediate both off.
 */
@TrackEvent(name = "discovery_banner_show", cached = false, type = LogType.Action, immediate = false)
class DiscoveryBannerShowTrack(isFromMsg: Boolean) : ProguardKeep {
    /**
     * Read once at construction, so a later login or logout does not change the uid sent.
     */
    var uid: Int = UserManager.ins().uid
    /**
     * Message-originated shows report the message page tag; every other caller reports the home page tag.
     */
    var popup_page: String = if (isFromMsg) ActivityDialog.messagePageTag else ActivityDialog.homePageTag

    fun send() {
        Trackers.getInstance().sendTrackData(this);
    }

}
