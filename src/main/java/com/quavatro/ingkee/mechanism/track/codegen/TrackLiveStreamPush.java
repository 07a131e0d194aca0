/*
 * Carries the live_stream_push quality event, a flat record of push-side settings and readings
 * where every value, fps included, is held as a string.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_stream_push", type = LogType.Quality, realtime = true, persist = false)
public class TrackLiveStreamPush implements ProguardKeep {

    public String live_id = "";
    /**
     * timestamp is a string, so a numeric clock value must be converted to text before it is
     * assigned here.
     */
    public String timestamp = "";
    public String bitrate = "";
    public String encoder = "";
    public String connect = "";
    public String stream_type = "";
    public String server_ip = "";
    public String domain = "";
    public String resolution = "";
    public String fps = ""; //设置帧率
    public String delaytime = "";
    public String capturefps = "";
    public String expos_value = "";
    public String expos_point = "";
    public String pk_fighting = "";
    public String pk_status = "";
    public String custom = "";
}
