/*
 * Non-realtime Quality event reporting beauty support as three strings. trackFromJson parses a
 * BeautySettingRsp, turns its integer flags into strings, reads the whitelist value through
 * BeautySettingBean.getBeautyByWhiteList, and sends one event through the Trackers singleton.
 */
package com.galleza.soulmatch.link.track

import com.galleza.soulmatch.AppLog
import com.galleza.soulmatch.TrackEvent
import com.galleza.soulmatch.getGson
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.tracker.Trackers
import com.quavatro.inke.base.track.LogType

@TrackEvent(name = "beauty_support", realtime = false, type = LogType.Quality, sampling = false)
class BeautySupportTrack(
        val isSupportBeauty: String,
        val isSupportHardcode: String,
        val isSupportBeautyByWhiteList: String
) : ProguardKeep {
    companion object {
        // Parses the beauty setting response and reports the supported beauty features
        fun trackFromJson(json: String) {
            // Blank input sends nothing.
            if (json.isBlank()) return
            val rsp = try {
                getGson().fromJson(json, BeautySettingRsp::class.java)
            } catch (e: Exception) {
                // Parse errors are logged only in debug packages, and the null that follows means
                // no event is sent.
                if (InkeConfig.isDebugPkg) {
                    AppLog.debug(e.toString())
                }
                null
            }
            rsp?.info
                    ?.run {
                        // For example, beauty 1 and hardcode 0 are sent as "1" and "0".
                        Trackers.getInstance().sendTrackData(BeautySupportTrack(beauty.toString(), hardcode.toString(), getBeautyByWhiteList()))
                    }
        }
    }
}
