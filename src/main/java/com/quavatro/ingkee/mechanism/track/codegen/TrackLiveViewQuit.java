/*
 * Holds the live_view_quit action event; live_id, live_uid, token and card_token also appear on
 * live_view, and duration_s must be given as text.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_view_quit", type = LogType.Action, realtime = true, persist = true)
public class TrackLiveViewQuit implements ProguardKeep {

    public String live_id = "";
    public String live_uid = "";
    public String duration_s = "";
    public String token = "";
    public String timestamp = "";
    public String card_token = "";
}
