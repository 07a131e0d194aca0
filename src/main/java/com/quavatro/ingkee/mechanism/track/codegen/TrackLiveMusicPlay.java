/*
 * Fields of the live_music_play click event; duration_s is a string, so a numeric length must be
 * converted first, for example 95 becomes "95".
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_music_play", type = LogType.Click, realtime = false, persist = false)
public class TrackLiveMusicPlay implements ProguardKeep {

    public String live_type = "";
    public String live_id = "";
    public String song_name = "";
    public String source = "";
    public String duration_s = "";
}
