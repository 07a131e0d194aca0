/*
 * Holds the live_music_plus click event with source and song_name besides live_type and live_id,
 * each empty until set.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_music_plus", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveMusicPlus implements ProguardKeep {

    public String live_type = "";
    public String live_id = "";
    public String source = "";
    public String song_name = "";
}
