package com.quavatro.ingkee.ikdnsoptimize.adapter.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

/**
 * The "ping_result" event: one Info per ping of the DNS optimizer since the last report.
 */
public class TrackPingResult implements ProguardKeep {
    public List<Info> infos = new ArrayList<>();

    public static class Info implements ProguardKeep {
        public String host = "";
        public String ip = "";
        /**
         * The ping's round trip in ms, or "-1" when it failed.
         */
        public String result = "";
        public String netStatus = "";
        public String delayScore = "";
        public String stabilityScore = "";
        public String waitScore = "";

        public Info(String host, String ip, String result) {
            this.host = host;
            this.ip = ip;
            this.result = result;
        }
    }
}
