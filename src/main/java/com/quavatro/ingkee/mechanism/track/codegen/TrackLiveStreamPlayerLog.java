/*
 * Holds the live_stream_playerlog quality event, a flat record of player readings such as bitrate,
 * height, width and server, where every value is a string that defaults to empty.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_stream_playerlog", type = LogType.Quality, realtime = true, persist = false)
public class TrackLiveStreamPlayerLog implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String live_type = "";
    public String bitrate = "";
    public String buf_d = "";
    public String buf_t = "";
    public String connect = "";
    public String domain = "";
    /**
     * height and width are separate strings, whereas live_stream_push keeps a single resolution
     * string.
     */
    public String height = "";
    public String width = "";
    public String cip = "";
    public String optimize = "";
    public String server = "";
    /**
     * start_time and end_time are strings, so numeric times must be formatted before assignment,
     * and unset ones stay empty.
     */
    public String start_time = "";
    public String end_time = "";
    public String status = "";
    public String pz_buff = "";
    public String pz_diff = "";
    public String stream_type = "";
    public String enter = "";
    public String action = "";
    public String player_buff = "";
    public String pk_fighting = "";
    public String pk_status = "";
    public String custom = "";
}
