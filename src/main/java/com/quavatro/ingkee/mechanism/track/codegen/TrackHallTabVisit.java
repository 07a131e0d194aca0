/*
 * Carries the hall_tab_visit visit event with tab_key, city and gender, all empty strings until a
 * caller assigns them.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "hall_tab_visit", type = LogType.Visit, realtime = false, persist = false)
public class TrackHallTabVisit implements ProguardKeep {

    public String tab_key = "";
    public String city = "";
    public String gender = "";
}
