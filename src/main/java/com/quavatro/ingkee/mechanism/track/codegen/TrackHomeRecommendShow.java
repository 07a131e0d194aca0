/*
 * Fields of the home_rec_show action event, which carries a list of per-item Info records rather
 * than flat fields.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

import java.util.List;

@TrackEvent(name = "home_rec_show", type = LogType.Action, realtime = false, persist = false)
public class TrackHomeRecommendShow implements ProguardKeep {

    /**
     * One shown item; live_id and live_uid have no initializer and stay null unless set, unlike
     * the other fields.
     */
    public static class Info implements ProguardKeep {
        public String pos = "";
        public String live_id;
        public String live_uid;
        public String start = "";
        public String end = "";
        public String stime = "";
        public String etime = "";
        public String room_title = "";
        public String tagid = "";
        public String tag_name = "";
    }

    /**
     * Starts null, so a caller must assign a list before any item can be added.
     */
    public List<Info> infos;
}
