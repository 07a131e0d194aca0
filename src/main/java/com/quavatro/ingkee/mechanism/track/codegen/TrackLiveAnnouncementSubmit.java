/*
 * Holds the live_announcement_submit click event with button and live_type, both empty strings
 * unless a caller sets them.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_announcement_submit", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveAnnouncementSubmit implements ProguardKeep {

    public String button = "";
    public String live_type = "";
}
