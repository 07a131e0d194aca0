/*
 * Declares the discovery_banner_click click event on ActivityDialogTrack and passes its integer
 * uid straight to the parent.
 */
package com.galleza.soulmatch.track

import com.galleza.soulmatch.TrackEvent
import com.quavatro.inke.base.track.LogType

@TrackEvent(eventName = "discovery_banner_click", logType = LogType.Click, immediate = false, sampled = false)
class DiscoveryBannerClickTrack(uid: Int) : ActivityDialogTrack(uid)
