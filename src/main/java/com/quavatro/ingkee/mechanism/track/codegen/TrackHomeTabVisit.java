/*
 * Carries the home_tab_visit visit event; its three fields match those of hall_tab_visit and
 * default to empty strings.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "home_tab_visit", type = LogType.Visit, realtime = false, persist = false)
public class TrackHomeTabVisit implements ProguardKeep {

    public String tab_key = "";
    public String city = "";
    public String gender = "";
}
