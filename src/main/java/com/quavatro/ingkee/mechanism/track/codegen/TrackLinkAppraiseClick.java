/*
 * Carries the link_appraise_click event; uid and type have no initializer, so both are null until
 * assigned.
 */
package com.quavatro.ingkee.mechanism.track.codegen;

import com.galleza.soulmatch.TrackEvent;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;

@TrackEvent(name = "link_appraise_click", type = LogType.Click, realtime = false, persist = false)
public class TrackLinkAppraiseClick implements ProguardKeep {

    public String uid;
    public String type;

}
