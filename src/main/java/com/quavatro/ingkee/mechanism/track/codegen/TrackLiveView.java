/*
 * Fields of the live_view action event; pos, start, end, stime, etime, room_title, tagid and
 * tag_name repeat the fields of TrackHomeRecommendShow.Info.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "live_view", type = LogType.Action, realtime = true, persist = true)
public class TrackLiveView implements ProguardKeep {

    /**
     * Unlike in Info, live_id and live_uid here default to empty strings, so values copied over
     * from an Info item may be null.
     */
    public String live_id = "";
    public String show_id = "";
    public String live_uid = "";
    public String enter = "";
    public String live_type = "";
    public String timestamp = "";
    public String action = "";
    public String token = "";
    public String distance = "";
    public String fliter = "";
    public String rec_text = "";
    public String card_token = "";
    public String pos = "";
    public String owner_id = "";
    public String start = "";
    public String end = "";
    public String stime = "";
    public String etime = "";
    public String room_title = "";
    public String tagid = "";
    public String tag_name = "";
}
