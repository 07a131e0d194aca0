package com.quavatro.ingkee.network.quality.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;

/**
 * One "moni_network" quality record: a batch of network logs with the times the batch started and
 * was sent (milliseconds, as text).
 */
public class TrackMoniNetwork implements ProguardKeep {
    public String start_time = "";
    public String end_time = "";
    public String net_infos = "";
}
