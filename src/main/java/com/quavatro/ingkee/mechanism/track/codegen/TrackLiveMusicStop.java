/*
 * Carries the live_music_stop click event; it reports song_name with live_type and live_id but,
 * unlike live_music_play, has no source or duration_s.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_music_stop", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveMusicStop implements ProguardKeep {

    public String live_type = "";
    public String live_id = "";
    public String song_name = "";
}
