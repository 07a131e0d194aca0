/*
 * Carries the live_music_add click event; it adds pos to the live_type and live_id fields of
 * live_music, all held as strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_music_add", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveMusicAdd implements ProguardKeep {

    public String live_type = "";
    public String live_id = "";
    public String pos = "";
}
